/*
 * Text holding a decimal int, such as "42" for 42, or empty.
 */
package text;

public final class IntText extends TextBuilder {

    public IntText() {
        super(null);
    }

    public IntText(final int n) {
        super(String.valueOf(n));
    }

}

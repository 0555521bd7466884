/*
 * A TextBuilder that starts with no text, so toString gives "".
 */
package text;

public final class EmptyText extends TextBuilder {

    public EmptyText() {
        super(null);
    }

}

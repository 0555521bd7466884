package text;

public final class IntText extends TextBuilder {

    public IntText() {
        this((byte) 0);
    }

    /**
     * Passing null leaves the builder empty, so toString returns "".
     */
    private IntText(final byte unused) {
        super(null);
    }

    public IntText(final int n) {
        super(String.valueOf(n));
    }

}

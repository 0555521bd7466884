package text;

public final class EmptyText extends TextBuilder {

    public EmptyText() {
        this((byte) 0);
    }

    /**
     * A null text leaves the builder empty, so toString returns "".
     */
    private EmptyText(final byte unused) {
        super(null);
    }

}

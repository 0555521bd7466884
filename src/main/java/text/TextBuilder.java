/*
 * Wraps a StringBuilder so text objects compare and hash by their current contents; equality and
 * hashing both go through toString, which gives an empty string when the builder is null.
 */
package text;

public class TextBuilder {

    protected StringBuilder builder = null;

    public TextBuilder() {
        this(null);
    }

    public TextBuilder(String text) {
        builder = new StringBuilder();

        if (text != null) {
            builder.append(text);
        }
    }

    @Override
    public boolean equals(Object target) {
        // Any two TextBuilder instances with the same text are equal whatever their subclass, such
        // as an EmptyText and a TextBuilder built from null.
        if (!(target instanceof TextBuilder)) {
            return false;
        }

        TextBuilder targetTb = (TextBuilder) target;
        String targetStr = targetTb.toString();
        String str = this.toString();

        if (str == null && targetStr == null) {
            return true;
        }

        if (str == null || targetStr == null) {
            return false;
        }

        return str.equals(targetStr);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        if (builder == null) {
            return "";
        }

        return builder.toString();
    }
}

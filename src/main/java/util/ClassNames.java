package util;

public final class ClassNames {

    public static String getSimpleClassName(final Class<?> cls) {
        if (cls == null) {
            return null;
        }

        final String className = cls.getName();
        if (className == null) {
            return null;
        }

        // Keeps the text after the last dot, so "a.b.C" gives "C". A name with no dot is returned
        // whole.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static String getPackageName(final Class<?> cls) {
        if (cls == null) {
            return null;
        }

        final String className = cls.getName();
        if (className == null) {
            return null;
        }

        // Keeps the text before the last dot, so "a.b.C" gives "a.b". A name with no dot, of a
        // primitive or a class in the default package, gives "".
        return className.substring(0, Math.max(className.lastIndexOf('.'), 0));
    }
}

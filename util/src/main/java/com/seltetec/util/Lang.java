package com.seltetec.util;

/**
 * Small language helpers.
 */
public final class Lang {

    private Lang() {
    }

    /**
     * The value, or def when the value is null.
     */
    public static <T> T nvl(T value, T def) {
        return value != null ? value : def;
    }

    /**
     * The first non-null of the three values.
     */
    public static <T> T nvl(T a, T b, T c) {
        // c is returned only when a and b are both null, and it may itself be null.
        return a != null ? a : nvl(b, c);
    }

    /**
     * Checks if the throwable itself or any of its causes is of the given type.
     */
    public static boolean hasCause(Throwable t, Class<? extends Throwable> type) {
        // isInstance also matches subclasses of type. A null t returns false.
        for (; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Turns a string into an instance of one of a fixed set of wrapper, String or BigDecimal classes.
 */
package com.seltetec.srv.util;

import java.math.BigDecimal;

/**
 * Converter from string to corresponding object.
 */
public final class Converter {
    private Converter() {
    }

    public static Object fromString(Class cls, String value) {
        // A null or empty value returns null before the class is checked, so even an unsupported
        // class gives null instead of an exception.
        if (value == null || value.length() == 0) return null;
        if (cls == String.class) {
            return value;

        } else if (cls == Integer.class) {
            // A malformed number such as "12a" throws NumberFormatException to the caller.
            return new Integer(value);

        } else if (cls == Boolean.class) {
            // Only "1" maps to TRUE; "true", "yes" and "0" all give FALSE.
            return "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        } else if (cls == Long.class) {
            return new Long(value);

        } else if (cls == Double.class) {
            return new Double(value);

        } else if (cls == Float.class) {
            return new Float(value);

        } else if (cls == BigDecimal.class) {
            return new BigDecimal(value);

        }
        throw new IllegalArgumentException("Unknown class for conversion from string: " + cls.getName());
    }
}

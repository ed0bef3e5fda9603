package com.seltetec.srv.file;

import java.io.Serializable;

/**
 * A fraction such as a frame rate (30000/1001) or a time base. The value is 0 when the
 * denominator is 0.
 */
public final class Rational implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int numerator;
    public final int denominator;
    public final double value;

    public Rational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
        // For example, 30000/1001 gives about 29.97, and a zero denominator gives 0 instead of
        // Infinity or NaN.
        this.value = denominator != 0 ? (double) numerator / denominator : 0;
    }
}

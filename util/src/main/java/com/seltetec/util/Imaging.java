package com.seltetec.util;

/**
 * Arithmetic for image sizes.
 */
public final class Imaging {

    private Imaging() {
    }

    /**
     * a / b as a float.
     */
    public static float divide(int a, int b) {
        // Casting a before dividing keeps the fraction, so 3 / 2 gives 1.5, not 1. A b of 0 gives
        // Infinity or NaN instead of throwing.
        return (float) a / b;
    }

    /**
     * a scaled by the ratio, rounded.
     */
    public static int multiply(int a, float ratio) {
        return Math.round(a * ratio);
    }

    /**
     * Width and height scaled so the longer side is max, keeping the aspect ratio.
     */
    public static int[] getScaledSize(int w, int h, float max) {
        // A square image takes this branch. 400 x 300 with max 200 gives {200, 150}.
        if (w >= h) {
            return new int[] {Math.round(max), Math.round(h * max / w)};
        }
        return new int[] {Math.round(w * max / h), Math.round(max)};
    }
}

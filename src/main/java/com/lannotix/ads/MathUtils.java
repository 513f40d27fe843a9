/*
 * Small float helpers that test whether a value lies in an inclusive range and clamp a value into
 * [min, max].
 */
package com.lannotix.ads;

public final class MathUtils {

    /**
     * True when number lies in [rangeMin, rangeMax], both ends included.
     */
    public static boolean isInRange(float number, float rangeMin, float rangeMax) {
        return number >= rangeMin && number <= rangeMax;
    }

    public static float clamp(float number, float min, float max) {
        // For example, clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; if min exceeds max,
        // min wins.
        return Math.max(min, Math.min(max, number));
    }
}

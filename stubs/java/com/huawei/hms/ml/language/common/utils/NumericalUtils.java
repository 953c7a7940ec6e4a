package com.huawei.hms.ml.language.common.utils;

/**
 * Stand-in for the language library's numeric helpers.
 */
public final class NumericalUtils {
    private NumericalUtils() {
    }

    /** a / b as a float. */
    public static float decimalPlacesIntOrInt(int a, int b) {
        return (float) a / b;
    }

    /** a - b. */
    public static float decimalPlacesIntOrFloat(int a, float b) {
        return a - b;
    }
}

package com.huawei.texttospeech.frontend.services.utils;

import java.util.Comparator;

public final class Utils {
    private Utils() {
    }

    /**
     * Longer strings first, strings of equal length alphabetically, so only equal strings compare
     * equal.
     */
    public static Comparator<String> lengthComparator() {
        return Comparator.comparingInt(String::length).reversed().thenComparing(Comparator.naturalOrder());
    }
}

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
        return new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                if (first.length() != second.length()) {
                    return second.length() - first.length();
                }
                return first.compareTo(second);
            }
        };
    }
}

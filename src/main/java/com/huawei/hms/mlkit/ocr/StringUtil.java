package com.huawei.hms.mlkit.ocr;

/**
 * Splits the engine's result strings.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * The string split by the regex; an empty or null string gives an empty array.
     */
    public static String[] split(String source, String regex) {
        if (source == null || source.isEmpty()) {
            return new String[0];
        }
        return source.split(regex, -1);
    }
}

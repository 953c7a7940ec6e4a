package com.huawei.hms.mlsdk.si.utils;

/**
 * Builds the log lines of the interpretation engine.
 */
public final class SocketLogFormatter {
    private SocketLogFormatter() {
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String format(String text, String value) {
        return text + value;
    }
}

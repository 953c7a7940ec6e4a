package com.huawei.hms.ml.common.utils;

import android.util.Log;

/**
 * Stand-in for the maker's logging helper: writes through android.util.Log.
 */
public final class SmartLog {
    private SmartLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * The flag marks a message that may hold private data; it is logged only when the flag is false.
     */
    public static void i(String tag, String msg, boolean isPrivate) {
        Log.i(tag, isPrivate ? "(private)" : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

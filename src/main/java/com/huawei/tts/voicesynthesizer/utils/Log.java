package com.huawei.tts.voicesynthesizer.utils;

/**
 * The frontend's logger, over android.util.Log.
 */
public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

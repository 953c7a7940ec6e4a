/*
 * Sends each log level to SmartLog, passing the tag and message through unchanged.
 */
package com.huawei.hms.mlsdk.si.engine.utils;

import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * Logger of the interpretation engine.
 */
public final class SmartLogger {
    /**
     * Only static methods; never instantiated.
     */
    private SmartLogger() {
    }

    public static void d(String tag, String msg) {
        SmartLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        SmartLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        SmartLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        SmartLog.e(tag, msg);
    }
}

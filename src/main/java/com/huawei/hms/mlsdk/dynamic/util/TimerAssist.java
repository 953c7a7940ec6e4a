/*
 * Process-wide singleton, created lazily by the holder class, that lets an action pass at most
 * once per three seconds of elapsed realtime.
 */
package com.huawei.hms.mlsdk.dynamic.util;

import android.os.SystemClock;

import com.huawei.hms.ml.common.utils.SmartLog;

public class TimerAssist {
    private static final String TAG = TimerAssist.class.getSimpleName();

    private static final long DIFF_DETECT_TIME = 3000L;

    private long start = -1L;

    private TimerAssist() {
    }

    public static TimerAssist getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final TimerAssist INSTANCE = new TimerAssist();
    }

    /**
     * After an unlock at 10000 ms, a call at 12000 gets true, while one at 13000 gets false and
     * restarts the window.
     */
    public synchronized boolean isLock() {
        long diffTime = SystemClock.elapsedRealtime() - start;
        if (diffTime < DIFF_DETECT_TIME) {
            return true;
        }
        start = SystemClock.elapsedRealtime();
        SmartLog.i(TAG, "unlock time = " + start);
        return false;
    }
}

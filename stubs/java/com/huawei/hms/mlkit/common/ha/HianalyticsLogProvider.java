package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's analytics reporter. Analytics is not rebuilt: it keeps the timers,
 * the ended log entries and the posted events, and writes each to the log.
 */
public final class HianalyticsLogProvider {
    private static final String TAG = "HianalyticsLogProvider";
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    public final Map<String, Long> timers = new HashMap<>();
    public final List<String> reportedTimers = new ArrayList<>();
    public final List<HianalyticsLog> endedLogs = new ArrayList<>();
    public final List<BaseInfoGatherEvent> postedEvents = new ArrayList<>();

    private HianalyticsLogProvider() {
    }

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void initTimer(String name) {
        timers.put(name, System.currentTimeMillis());
    }

    /**
     * Reports the time since initTimer(name) and drops the timer; a name with no timer reports nothing.
     */
    public synchronized void reportAndCancelTimer(String name) {
        Long start = timers.remove(name);
        if (start != null) {
            reportedTimers.add(name);
            Log.i(TAG, "timer " + name + ": " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public HianalyticsLog logBegin(Context context, Bundle appInfo) {
        return new HianalyticsLog(appInfo);
    }

    public synchronized void logEnd(HianalyticsLog log) {
        log.endTime = System.currentTimeMillis();
        endedLogs.add(log);
        Log.i(TAG, "log " + log);
    }

    public synchronized void postEvent(Context context, int type, BaseInfoGatherEvent event) {
        postedEvents.add(event);
        Log.i(TAG, "event " + type + " " + event.getEventId() + " " + event.getApiName());
    }
}

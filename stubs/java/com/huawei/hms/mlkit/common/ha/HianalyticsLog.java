/*
 * Holds an entry's names and times: startTime at creation, endTime from logEnd, toString gives
 * their difference.
 */
package com.huawei.hms.mlkit.common.ha;

import android.os.Bundle;

/**
 * Stand-in for one analytics log entry: analytics is not rebuilt, the entry only keeps what it
 * was told.
 */
public class HianalyticsLog {
    public final Bundle appInfo;
    public final long startTime = System.currentTimeMillis();
    public long endTime;
    public String apiName;
    public String moduleName;
    public String apkVersion;

    public HianalyticsLog(Bundle appInfo) {
        this.appInfo = appInfo;
    }

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }

    @Override
    public String toString() {
        return apiName + "/" + moduleName + "/" + apkVersion + " " + (endTime - startTime) + " ms";
    }
}

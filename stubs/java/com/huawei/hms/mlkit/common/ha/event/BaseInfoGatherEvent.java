package com.huawei.hms.mlkit.common.ha.event;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's analytics event: the fields an event reports, read by
 * HianalyticsLogProvider.postEvent.
 */
public abstract class BaseInfoGatherEvent {
    public abstract String getApiName();

    public abstract String getEventId();

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public abstract String getExtension(String identify);

    public abstract Bundle getAppInfo();

    public abstract LinkedHashMap<String, String> getCustomizedData();

    public abstract String getModelApkVersion();
}

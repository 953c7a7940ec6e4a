/*
 * Each initialize call replaces the single instance; getInstance throws IllegalStateException
 * until one has run.
 */
package com.huawei.hms.mlsdk.common;

import android.content.Context;

/**
 * Stand-in for the maker's application object. The host calls initialize with the app context
 * and, optionally, a setting; the authorization token is the one set, else the setting's API key.
 */
public class MLApplication {
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static MLApplication instance;

    private final Context appContext;
    private final MLApplicationSetting appSetting;
    private String authorizationToken;

    private MLApplication(Context appContext, MLApplicationSetting appSetting) {
        this.appContext = appContext;
        this.appSetting = appSetting;
    }

    public static synchronized MLApplication initialize(Context context) {
        return initialize(context, null);
    }

    public static synchronized MLApplication initialize(Context context, MLApplicationSetting setting) {
        instance = new MLApplication(context.getApplicationContext(), setting);
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MLApplication is not initialized");
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The name is fixed, so getUniqueKey is always "[DEFAULT]+" followed by the package name.
     */
    public String getAppName() {
        return DEFAULT_APP_NAME;
    }

    public String getUniqueKey() {
        return getAppName() + "+" + appContext.getPackageName();
    }

    public MLApplicationSetting getAppSetting() {
        return appSetting;
    }

    public void setAccessToken(String token) {
        authorizationToken = token;
    }

    public String getAuthorizationToken() {
        if (authorizationToken == null && appSetting != null) {
            return appSetting.getApiKey();
        }
        return authorizationToken;
    }
}

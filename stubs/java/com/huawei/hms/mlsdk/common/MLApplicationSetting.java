package com.huawei.hms.mlsdk.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's app setting: the app's identity and the service URLs. The host builds
 * one with the Factory; fromResource gives one with only the context's package name.
 */
public class MLApplicationSetting {
    private final String appId;
    private final String apiKey;
    private final String packageName;
    private final String certFingerprint;
    private final List<String> mlServiceUrls;
    private final String mlSdkVersion;

    private MLApplicationSetting(Factory factory) {
        appId = factory.appId;
        apiKey = factory.apiKey;
        packageName = factory.packageName;
        certFingerprint = factory.certFingerprint;
        mlServiceUrls = new ArrayList<>(factory.mlServiceUrls);
        mlSdkVersion = factory.mlSdkVersion;
    }

    /**
     * No configuration file is read here: app ID, API key and fingerprint stay null and the URL
     * list empty.
     */
    public static MLApplicationSetting fromResource(Context context) {
        return new Factory().setPackageName(context.getPackageName()).create();
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public List<String> getMLServiceUrls() {
        return mlServiceUrls;
    }

    public String getMLSdkVersion() {
        return mlSdkVersion;
    }

    public static class Factory {
        private String appId;
        private String apiKey;
        private String packageName;
        private String certFingerprint;
        private List<String> mlServiceUrls = new ArrayList<>();
        /**
         * The SDK version is fixed; the Factory has no setter for it.
         */
        private String mlSdkVersion = "3.7.0.300";

        public Factory setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Factory setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Factory setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint;
            return this;
        }

        public Factory setMLServiceUrls(List<String> mlServiceUrls) {
            this.mlServiceUrls = mlServiceUrls;
            return this;
        }

        public MLApplicationSetting create() {
            return new MLApplicationSetting(this);
        }
    }
}

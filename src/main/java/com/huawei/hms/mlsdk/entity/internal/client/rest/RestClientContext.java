/*
 * Supplies the Android Context and the application setting that both the HTTP client setup and the
 * request headers depend on. The setting comes from the MLApplication if it has one, and otherwise
 * from app resources. buildHeaders fills a RequestHeaders.Builder with content type, request id,
 * app and package identity, country code, certificate fingerprint, authorization and a version
 * read from manifest metadata. The headers are computed from the setting at the moment each
 * builder is created.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.Map;
import java.util.UUID;

public final class RestClientContext {


    private final Context context;

    private final MLApplicationSetting setting;

    /**
     * Both fields are final and set once, so a setting attached to the MLApplication after this
     * point isn't picked up by this instance.
     */
    public RestClientContext(MLApplication app) {
        context = app.getAppContext();
        if (app.getAppSetting() != null) {
            setting = app.getAppSetting();
        } else {
            setting = MLApplicationSetting.fromResource(context);
        }
    }

    /**
     * The first lookup yields an empty string when the key is missing, and the second lookup then
     * supplies the fallback text instead.
     */
    private String getMlkitVersion(){
        String mlkitVersion = getMetaData(context, "com.huawei.hms.client.service.name:ml-computer-ner", "");

        if(TextUtils.isEmpty(mlkitVersion)){
          mlkitVersion = getMetaData(context, "com.huawei.hms.client.service.name:ml-computer-ner", "UNKNOWN");
        }

        return mlkitVersion;
    }


    public Map<String, String> buildHeaders(RequestHeaders.Builder headersBuilder) {
        // A fresh random UUID per call gives every builder, and so every request built from one,
        // its own X-Request-ID.
        UUID uuid = UUID.randomUUID();
        headersBuilder.addHeader("Content-Type", "application/json");
        headersBuilder.addHeader("X-Request-ID", String.valueOf(uuid));
        headersBuilder.addHeader("X-User-Agent", "X-User-Agent");
        headersBuilder.addHeader("appId", setting.getAppId());
        headersBuilder.addHeader("HMS-APPLICATION-ID", setting.getAppId());
        headersBuilder.addHeader("X-Package-Name", setting.getPackageName());
        headersBuilder.addHeader("X-Country-Code", new CountryCodeBean(context, false).getCountryCode());
        headersBuilder.addHeader("supplierId", "supplierId");
        headersBuilder.addHeader("accept", "application/json");
        headersBuilder.addHeader("certFingerprint",setting.getCertFingerprint());

        // An API key in the setting takes precedence; only when it is null is the application-wide
        // authorization token used in the Bearer header.
        if(setting.getApiKey() !=null){
            headersBuilder.addHeader("Authorization", "Bearer "+setting.getApiKey());
        }else {
            headersBuilder.addHeader("Authorization", "Bearer "+MLApplication.getInstance().getAuthorizationToken());
        }
        //mlkit version
        headersBuilder.addHeader("X-Mlkit-Version", this.getMlkitVersion());
        // Building here returns the builder's own map, so the caller's builder and the returned
        // map share entries.
        return headersBuilder.build().getHeaders();
    }

    public MLApplicationSetting getSetting() {
        return setting;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Without PackageManager.GET_META_DATA, metaData isn't filled in. Returns
     * defaultValue when the package isn't found or has no metadata.
     */
    private String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e("RestClientContext","getMetadata PackageManager.NameNotFoundExp");
        }
        return defaultValue;
    }

}

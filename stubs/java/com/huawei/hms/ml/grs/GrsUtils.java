package com.huawei.hms.ml.grs;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's route service, which is not rebuilt: every URL list is the service-URL
 * list of the MLApplication's setting (or of the setting read from the context's resources), so
 * one setting points every cloud call at one server.
 */
public final class GrsUtils {
    private GrsUtils() {
    }

    public static List<String> getUrls(Context context, boolean isCloud) {
        MLApplicationSetting setting = MLApplication.getInstance().getAppSetting();
        if (setting == null) {
            setting = MLApplicationSetting.fromResource(context);
        }
        return new ArrayList<>(setting.getMLServiceUrls());
    }

    /**
     * The client for a country; the route service has no regions here, so it is the context's URL list.
     */
    public static List<String> initGrsVisionSearchClientWithCountry(Context context, String countryCode) {
        return getUrls(context, true);
    }

    public static List<String> getVisionSearchUrls(List<String> client) {
        return new ArrayList<>(client);
    }

    /**
     * Puts "https://" before each URL that has no scheme.
     */
    public static List<String> addHttpsHeaders(List<String> urls) {
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(url.isEmpty() || url.contains("://") ? url : "https://" + url);
        }
        return result;
    }
}

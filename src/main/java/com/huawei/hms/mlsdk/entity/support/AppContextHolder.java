/*
 * Captures the application Context once, when this class is first loaded, so MLApplication must
 * already be initialised by then and later changes aren't seen.
 */
package com.huawei.hms.mlsdk.entity.support;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;

public class AppContextHolder {
    private static Context context;

    static {
        context = MLApplication.getInstance().getAppContext();
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Uses only the remotely delivered module, returning its loaded context. It returns null when no
 * positive remote version is reported or when loading throws; the local version is never
 * consulted.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * load policy RemotePolicy
 *
 */
public class RemotePolicy extends AbstractContextPolicy {
    private static final String TAG = RemotePolicy.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context app, String optionalModule) {
        int remoteVersion = getRemoteVersion(app, optionalModule);
        // A remote version of 0 or less skips the load entirely.
        if (remoteVersion <= 0) {
            return null;
        }
        try {
            DynamicModule.enable3rdPhone(optionalModule, true);
            DynamicModule.enableLowEMUI(optionalModule, true);
            return DynamicModule.load(app, DynamicModule.PREFER_REMOTE, optionalModule).getModuleContext();
        } catch (Exception e) {
            SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
            return null;
        }
    }
}

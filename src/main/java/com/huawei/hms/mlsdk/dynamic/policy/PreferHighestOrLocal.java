/*
 * Picks the context for an optional module by comparing its local and remote versions. The app's
 * own context is used when the local copy is at least as new. Otherwise a remotely loaded module
 * context is used, falling back to the app context if loading throws and a local copy exists. It
 * returns null when neither copy is usable.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * load policy PreferHighestOrLocal
 *
 */
public class PreferHighestOrLocal extends AbstractContextPolicy {
    private static final String TAG = PreferHighestOrLocal.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context app, String optionalModule) {
        int localVersion = getLocalVersion(app, optionalModule);
        int remoteVersion = getRemoteVersion(app, optionalModule);
        // Ties go local: local 4 and remote 4 return app without attempting a load.
        if (localVersion > 0 && localVersion >= remoteVersion) {
            return app;
        }
        if (remoteVersion > 0 && remoteVersion > localVersion) {
            try {
                DynamicModule.enable3rdPhone(optionalModule, true);
                DynamicModule.enableLowEMUI(optionalModule, true);
                return DynamicModule.load(app, DynamicModule.PREFER_REMOTE, optionalModule).getModuleContext();
            } catch (Exception e) {
                SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
            }
        }
        if (localVersion > 0) {
            return app;
        }
        return null;
    }
}

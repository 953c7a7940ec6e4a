/*
 * Chooses between the app context and a remotely loaded module context, with remote winning ties.
 * The app context is returned only when the local version is positive and strictly newer. In every
 * other case a remote load is attempted, and the app context serves as fallback only if that load
 * throws and a local copy exists. Null means nothing could be used.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * load policy PreferHighestOrRemote
 *
 */
public class PreferHighestOrRemote extends AbstractContextPolicy {
    private static final String TAG = PreferHighestOrRemote.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context app, String optionalModule) {
        int localVersion = getLocalVersion(app, optionalModule);
        int remoteVersion = getRemoteVersion(app, optionalModule);
        SmartLog.i(TAG, "localVersion is: " + localVersion);
        SmartLog.i(TAG, "remoteVersion is: " + remoteVersion);
        if (localVersion > 0 && localVersion > remoteVersion) {
            SmartLog.i(TAG, "use local ML ability, the localVersion is: " + localVersion);
            return app;
        }
        // The load runs even when the remote version is zero or below, so local 0 and remote 0
        // still try a remote load before returning null.
        try {
            DynamicModule.enable3rdPhone(optionalModule, true);
            DynamicModule.enableLowEMUI(optionalModule, true);
            Context moduleContext =
                    DynamicModule.load(app, DynamicModule.PREFER_REMOTE, optionalModule).getModuleContext();
            SmartLog.i(TAG, "use remote ML ability, the remoteVersion is: " + remoteVersion);
            return moduleContext;
        } catch (Exception e) {
            SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
        }
        if (localVersion > 0) {
            return app;
        }
        return null;
    }
}

package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * A policy that chooses the context a module's code runs in: the app's, or the remote module's.
 */
public abstract class AbstractContextPolicy {
    /**
     * Returns the context to load the module from, or null when none can be had.
     */
    public abstract Context getPolicyContext(Context app, String optionalModule);

    /**
     * Version of the module bundled in the app; 0 or less when absent.
     */
    public int getLocalVersion(Context app, String optionalModule) {
        return DynamicModule.getLocalVersion(app, optionalModule);
    }

    /**
     * Version of the module installed in the host; 0 or less when absent.
     */
    public int getRemoteVersion(Context app, String optionalModule) {
        return DynamicModule.getRemoteVersion(app, optionalModule);
    }
}

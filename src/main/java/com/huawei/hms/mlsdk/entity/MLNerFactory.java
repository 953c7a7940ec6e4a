package com.huawei.hms.mlsdk.entity;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNer;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNerSetting;

public class MLNerFactory {
    private final MLApplication application;

    private MLNerFactory(MLApplication app) {
        application = app;
    }

    /**
     * Returns the instance of {@link MLNerFactory} class for the default {@link MLApplication}.
     *
     * @return {@link MLNerFactory} instance for the default {@link MLApplication}.
     */
    public static MLNerFactory getInstance() {
        // Uses the default MLApplication. Pass an app explicitly to get recognizers cached under
        // that app's key.
        return getInstance(MLApplication.getInstance());
    }

    /**
     * @param setting {@link MLRemoteNerSetting} to customize pre-built MLRemoteNer instance.
     * @return pre-built MLRemoteNer instance.
     */
    public MLRemoteNer getRemoteNer(MLRemoteNerSetting setting) {
        return MLRemoteNer.getOrCreate(application, setting);
    }

    /**
     * Each call builds a new factory. Recognizers are still shared, because
     * MLRemoteNer.getOrCreate caches them per app key and setting.
     */
    public static MLNerFactory getInstance(MLApplication app) {
        return new MLNerFactory(app);
    }
}

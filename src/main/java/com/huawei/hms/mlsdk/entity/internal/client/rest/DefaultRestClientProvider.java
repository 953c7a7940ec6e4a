package com.huawei.hms.mlsdk.entity.internal.client.rest;

public class DefaultRestClientProvider extends AbstractRestClientProvider {

    private DefaultRestClientProvider(com.huawei.hms.mlsdk.common.MLApplication app) {
        super(app);
    }

    /**
     * Provides instances from outside the class, since the constructor is private.
     */
    public static class Factory {
        public static DefaultRestClientProvider create(com.huawei.hms.mlsdk.common.MLApplication app) {
            return new DefaultRestClientProvider(app);
        }
    }
}

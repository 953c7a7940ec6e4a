/*
 * Concrete provider that inherits all client building from AbstractRestClientProvider; instances
 * can only be obtained through the nested Factory.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

public class DefaultRestClientProvider extends AbstractRestClientProvider {

    private DefaultRestClientProvider(MLApplication app) {
        super(app);
    }

    public static class Factory {
        public static DefaultRestClientProvider create(MLApplication app) {
            return new DefaultRestClientProvider(app);
        }
    }
}

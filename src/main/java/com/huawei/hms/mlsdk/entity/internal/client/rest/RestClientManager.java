/*
 * Process-wide cache of RestClient objects, keyed by provider class name and base URL, so each
 * distinct URL gets one HTTP stack. getClient makes a new DefaultRestClientProvider on every call,
 * but a client is built only on a cache miss, and a failed build caches nothing, so the next call
 * retries.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import static com.huawei.hms.mlsdk.entity.support.MLExceptions.toMLException;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;

import java.util.HashMap;
import java.util.Map;

public class RestClientManager {


    private static final String TAG = "RestClientManager";

    private static RestClientManager instance;

    /**
     * Static and shared by the single instance; lookups and inserts happen under the instance lock
     * in getOrCreateClient.
     */
    private static Map<String, RestClient> clients = new HashMap<>();

    private RestClientManager() {

    }

    public static RestClientManager getInstance() {
        synchronized (RestClientManager.class) {
            if (instance == null) {
                instance = new RestClientManager();
            }
            return instance;
        }
    }

    public RestClient getClient(String baseUrl) throws MLException {
        DefaultRestClientProvider provider = DefaultRestClientProvider.Factory.create(MLApplication.getInstance());
        return getOrCreateClient(provider, baseUrl);
    }

    private synchronized RestClient getOrCreateClient(AbstractRestClientProvider provider, String baseUrl) throws MLException {
        // A null base URL yields a key ending in "null", which differs from the key for an empty
        // string, although both resolve to the same default URL.
        String key = provider.getClass().getName() + "." + baseUrl;
        if (clients.containsKey(key)) {
            return clients.get(key);
        } else {
            RestClient restClient;
            try {
                restClient = provider.createRestClient(baseUrl);
                this.putClient(key, restClient);
            } catch (MLException e) {
                SmartLog.e(TAG, "Failure to get rest client");
                throw toMLException(e);
            }
            return restClient;

        }
    }

    /**
     * Remove-then-put under the map's own lock leaves exactly one entry per key.
     */
    private void putClient(String key, RestClient client) {
        synchronized (clients) {
            clients.remove(key);
            clients.put(key, client);
        }
    }
}

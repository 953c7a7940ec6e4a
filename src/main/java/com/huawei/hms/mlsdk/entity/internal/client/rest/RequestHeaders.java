/*
 * Immutable-by-convention holder of an HTTP header map, assembled through its Builder, which fills
 * in the standard headers from a RestClientContext as soon as it is constructed.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {


    private Map<String, String> headers = null;

    public Map<String, String> getHeaders() {
        return headers;
    }

    private RequestHeaders(Builder builder) {
        this.headers = builder.headers;
    }

    public static class Builder {

        /**
         * Initialised before the constructor body runs, so the map exists when buildHeaders calls
         * back into addHeader.
         */
        private Map<String, String> headers = new HashMap<>();
        private RestClientContext rcCtx = null;

        public Builder() {
            this(new RestClientContext(MLApplication.getInstance()));
        }

        public Builder(RestClientContext rcCtx) {
            this.rcCtx = rcCtx;
            if (rcCtx == null) {
                this.rcCtx = new RestClientContext(MLApplication.getInstance());
            }
            // buildHeaders adds entries to this same builder and returns the map of a built
            // RequestHeaders, which is this very map; later addHeader calls therefore still reach
            // the final headers, and adding an existing name overwrites it.
            this.headers = this.rcCtx.buildHeaders(this);
        }

        public RequestHeaders.Builder addHeader(String headerName, String headerValue) {
            this.headers.put(headerName, headerValue);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(this);
        }

    }

}

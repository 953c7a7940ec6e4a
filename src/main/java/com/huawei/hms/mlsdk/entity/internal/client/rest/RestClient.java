/*
 * Wraps one Retrofit instance and turns service interfaces such as RemoteNerService into callable
 * implementations bound to its base URL and HTTP client.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import retrofit2.Retrofit;

public  class RestClient {


    private Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public  <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}

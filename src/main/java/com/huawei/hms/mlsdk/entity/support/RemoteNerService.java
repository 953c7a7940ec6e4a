/*
 * Retrofit service that POSTs a String body with caller-supplied headers to a per-call URL and
 * yields the raw response body as a String.
 */
package com.huawei.hms.mlsdk.entity.support;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RemoteNerService {

    @POST
    Call<String> postRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);

}

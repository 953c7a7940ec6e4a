package com.huawei.hms.mlsdk.entity.internal.client.rest;

/**
 * JSON error body of a failed REST call; retCode tells why, for example "001001" for a token that
 * is invalid or expired.
 */
public class RestErrorResponse {

    private String retCode;

    public String getRetCode() {
        return retCode;
    }
}

/*
 * Holds a service reply envelope made of a return code, a message and a data payload; only the
 * code and the payload have getters.
 */
package com.huawei.hms.mlsdk.entity.cloud.bo;

public class RemoteNerResponse {

    private String retCode;
    private String retMsg;
    private RemoteNerResultData data;

    public RemoteNerResultData getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

}

/*
 * Holds a result code and the array of recognised items from a service reply.
 */
package com.huawei.hms.mlsdk.entity.cloud.bo;

public class RemoteNerResultData {

    private int resultCode;
    private RemoteNerResultItem[] result;

    public RemoteNerResultItem[] getResult() {
        // Returns a shallow copy of the array, so callers can't reorder the stored array; a null
        // array throws NullPointerException here.
        return result.clone();
    }

}

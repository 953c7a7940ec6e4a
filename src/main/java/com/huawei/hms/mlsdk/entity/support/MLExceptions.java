/*
 * Normalises any exception into an MLException, so callers can declare a single checked exception
 * type.
 */
package com.huawei.hms.mlsdk.entity.support;

import com.huawei.hms.mlsdk.common.MLException;

public final class MLExceptions {

    /**
     * An MLException is returned as is; an IllegalArgumentException maps to code 5 and anything
     * else maps to code 2, with the original attached as the cause.
     */
    public static MLException toMLException(Exception e){
        MLException mlException;
        if (e instanceof MLException) {
            mlException = (MLException) e;
        }else if (e instanceof IllegalArgumentException){
            mlException = new MLException(e.getMessage(),5);
            mlException.initCause(e);
        }else{
            mlException = new MLException(e.getMessage(),2);
            mlException.initCause(e);
        }
        return mlException;
    }
}

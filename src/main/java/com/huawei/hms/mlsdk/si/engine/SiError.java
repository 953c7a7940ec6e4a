package com.huawei.hms.mlsdk.si.engine;

import android.os.Bundle;

/**
 * An error of the interpretation engine: its code, message and extras (such as "subErrorCode").
 */
public class SiError {
    private final int errorCode;
    private final String errorMessage;
    private final Bundle extras;

    public SiError(int errorCode, String errorMessage, Bundle extras) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Bundle getExtras() {
        return extras;
    }
}

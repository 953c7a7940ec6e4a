/*
 * Exception for failed text embedding calls, carrying a message and one of eight int codes.
 * NetworkHelper picks both from a return code.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.mlsdk.common.MLException;

/**
 * Fails a text embedding task: a message and one of the codes below.
 */
public class MLTextEmbeddingException extends MLException {
    /**
     * Given to return codes that are neither in NetworkHelper's table nor HTTP statuses.
     */
    public static final int UNKNOWN = 1;

    public static final int NETWORK_UNAVAILABLE = 2;

    public static final int NO_SERVICE_URL = 3;

    public static final int UNAUTHORIZED = 4;

    /**
     * Given to codes of the form "20" plus a three-digit HTTP status.
     */
    public static final int HTTP_ERROR = 5;

    public static final int NO_ANSWER = 6;

    public static final int INVALID_PARAMETER = 7;

    public static final int LANGUAGE_NOT_SUPPORTED = 8;

    public MLTextEmbeddingException(String message, int errCode) {
        super(message, errCode);
    }
}

/*
 * Checks network connectivity and turns return codes into a message and an
 * MLTextEmbeddingException code. Both lookups first search a fixed table; a miss then falls back
 * to the HTTP-status form or to unknown.
 */
package com.huawei.hms.mlsdk.textembedding;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * The network state, and the messages and error codes of the return codes.
 */
public final class NetworkHelper {
    /**
     * Return code, message, error code: first the codes HttpManager makes, then the service's.
     */
    private static final Object[][] CODES = {
        {"30001", "The network is unavailable.", MLTextEmbeddingException.NETWORK_UNAVAILABLE},
        {"10001", "No service URL is set.", MLTextEmbeddingException.NO_SERVICE_URL},
        {"20401", "The request is not authorized.", MLTextEmbeddingException.UNAUTHORIZED},
        {"-999", "The service did not answer.", MLTextEmbeddingException.NO_ANSWER},
        {"1001", "A parameter is missing or invalid.", MLTextEmbeddingException.INVALID_PARAMETER},
        {"1002", "The language is not supported.", MLTextEmbeddingException.LANGUAGE_NOT_SUPPORTED},
        {"1003", "The access token is not valid.", MLTextEmbeddingException.UNAUTHORIZED},
    };

    private NetworkHelper() {
    }

    /**
     * True when there is no active network or it is not connected.
     */
    public static boolean isNetworkWeak() {
        ConnectivityManager manager = (ConnectivityManager) MLApplication.getInstance().getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static String toErrorMessage(String retCode) {
        Object[] row = find(retCode);
        if (row != null) {
            return (String) row[1];
        }
        // Example: "20503" is not in the table, has five characters and starts with "20", so the
        // message is "The service answered with HTTP status 503.". A null code gives "Unknown
        // error: null".
        return isHttpStatus(retCode) ? "The service answered with HTTP status " + retCode.substring(2) + "."
            : "Unknown error: " + retCode;
    }

    public static int toErrorCode(String retCode) {
        Object[] row = find(retCode);
        if (row != null) {
            // Table codes are stored as boxed Integers, so the cast unboxes them.
            return (Integer) row[2];
        }
        // The table is searched first. "20401" therefore gives UNAUTHORIZED, not HTTP_ERROR.
        return isHttpStatus(retCode) ? MLTextEmbeddingException.HTTP_ERROR : MLTextEmbeddingException.UNKNOWN;
    }

    private static Object[] find(String retCode) {
        for (Object[] row : CODES) {
            // row[0] is called on the table entry, not on retCode, so a null code finds no row
            // instead of throwing.
            if (row[0].equals(retCode)) {
                return row;
            }
        }
        return null;
    }

    /**
     * HttpManager.toErrorCode: "20" and a three-digit HTTP status.
     */
    private static boolean isHttpStatus(String retCode) {
        return retCode != null && retCode.length() == 5 && retCode.startsWith("20");
    }
}

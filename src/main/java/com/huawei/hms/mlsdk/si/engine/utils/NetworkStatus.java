/*
 * Reports the device's network state as one of four int codes, read from the system connectivity
 * service of the ML application's context. It checks the service, then whether an active network
 * is connected, then its type.
 */
package com.huawei.hms.mlsdk.si.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * The device's network state, from the system's connectivity state.
 */
public final class NetworkStatus {
    public static final int NO_CONNECTIVITY_SERVICE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int WIFI = 3;
    public static final int MOBILE = 4;

    private NetworkStatus() {
    }

    /**
     * Checks run in order, so each code excludes the ones before it; for example, a missing
     * service gives 1 even if a network is up.
     */
    public static int getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) MLApplication.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NO_CONNECTIVITY_SERVICE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}

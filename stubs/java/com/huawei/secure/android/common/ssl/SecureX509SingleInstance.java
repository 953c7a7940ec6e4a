/*
 * The first call creates the single trust manager, and later calls return it and ignore their
 * context.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the maker's shared trust manager: one SecureX509TrustManager (the JDK's default).
 */
public final class SecureX509SingleInstance {
    private static X509TrustManager instance;

    private SecureX509SingleInstance() {
    }

    public static synchronized X509TrustManager getInstance(Context context) throws IOException,
        CertificateException, KeyStoreException, NoSuchAlgorithmException, IllegalAccessException {
        if (instance == null) {
            instance = new SecureX509TrustManager(context);
        }
        return instance;
    }
}

package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the maker's shared trust manager: the JDK's default X.509 trust manager.
 */
public final class SecureX509SingleInstance {
    private static X509TrustManager instance;

    private SecureX509SingleInstance() {
    }

    public static synchronized X509TrustManager getInstance(Context context) throws IOException,
        CertificateException, KeyStoreException, NoSuchAlgorithmException, IllegalAccessException {
        if (instance == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    instance = (X509TrustManager) manager;
                }
            }
        }
        return instance;
    }
}

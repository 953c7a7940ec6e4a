/*
 * The first call builds the single factory over the shared trust manager, and later calls reuse it
 * and ignore their context.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the maker's TLS socket factory: the JDK's TLS over SecureX509SingleInstance's trust manager.
 */
public final class SecureSSLSocketFactoryNew extends SecureSSLSocketFactory {
    private static SecureSSLSocketFactoryNew instance;

    private SecureSSLSocketFactoryNew(SSLSocketFactory factory) {
        super(factory);
    }

    public static synchronized SecureSSLSocketFactoryNew getInstance(Context context) throws IOException,
        NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
        KeyManagementException {
        if (instance == null) {
            instance = new SecureSSLSocketFactoryNew(tlsFactory(SecureX509SingleInstance.getInstance(context)));
        }
        return instance;
    }
}

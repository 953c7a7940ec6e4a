package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the maker's TLS socket factory: the JDK's TLS over SecureX509SingleInstance's trust manager.
 */
public final class SecureSSLSocketFactoryNew extends SSLSocketFactory {
    private static SecureSSLSocketFactoryNew instance;

    private final SSLSocketFactory factory;

    private SecureSSLSocketFactoryNew(SSLSocketFactory factory) {
        this.factory = factory;
    }

    public static synchronized SecureSSLSocketFactoryNew getInstance(Context context) throws IOException,
        NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
        KeyManagementException {
        if (instance == null) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {SecureX509SingleInstance.getInstance(context)}, null);
            instance = new SecureSSLSocketFactoryNew(sslContext.getSocketFactory());
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}

/*
 * Builds a RestClient for a base URL by wiring Retrofit to an OkHttp client that uses the secure
 * socket factory, trust manager and strict hostname verifier. A RestClientContext is built once in
 * the constructor and serves two roles: it supplies the Android Context used for TLS setup, and it
 * supplies the application setting whose first service URL replaces an empty base URL. Every
 * failure while building the client is logged and rethrown as an MLException. Subclasses add no
 * behaviour of their own, so clients are cached by RestClientManager rather than here.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

import static com.huawei.hms.mlsdk.entity.support.MLExceptions.toMLException;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class AbstractRestClientProvider implements RestProvider {
    protected RestClientContext context;
    public AbstractRestClientProvider(MLApplication application) {
        context = new RestClientContext(application);
    }

    /**
     * Falls back through the setting and its URL list, and returns the literal string when either
     * is null or the list is empty, so callers always get a non-null value.
     */
    private String getDefaultUrl(){
        String url = "Unkonwn";
        MLApplicationSetting settings = context.getSetting();
        if (settings!=null){
            List<String> urls = settings.getMLServiceUrls();
            if(urls!=null&&!urls.isEmpty()){
                url=urls.get(0);
            }
        }
        return url;
    }

    /**
     * The local context shadows the field, so the TLS classes receive the Android Context rather
     * than the RestClientContext.
     */
    private OkHttpClient createHttpClient() throws MLException {
        Context context = this.context.getContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Each checked exception below is logged and then converted by toMLException; none of
            // them is IllegalArgumentException, so all become code 2.
            SSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (IOException ioException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient ioException error");
            throw toMLException(ioException);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient noSuchAlgorithmException error");
            throw toMLException(noSuchAlgorithmException);
        } catch (CertificateException certificateException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient certificateException error");
            throw toMLException(certificateException);
        } catch (KeyStoreException keyStoreException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient keyStoreException error");
            throw toMLException(keyStoreException);
        } catch (IllegalAccessException illegalAccessException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient illegalAccessException error");
            throw toMLException(illegalAccessException);
        } catch (KeyManagementException keyManagementException) {
            SmartLog.e("AbstractRestClientProvider","initHttpsClient keyManagementException error");
            throw toMLException(keyManagementException);
        }
        // The strict verifier and the 20-second connect, read and whole-call limits apply to every
        // client this provider builds.
        builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).connectTimeout(20, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
        return builder.build();
    }

    public RestClient createRestClient(String baseUrl) throws MLException {
        RestClient restClient;
        try {
            String url = baseUrl;
            // Both null and the empty string select the default URL, while any other value is
            // passed to Retrofit unchanged.
            if ((baseUrl == null || "".equals(baseUrl))){
                url = getDefaultUrl();
            }

            // The scalars converter lets RemoteNerService send and receive plain String bodies,
            // and Retrofit throws IllegalArgumentException for a base URL it cannot parse, which
            // this catch doesn't handle.
            Retrofit retrofit=new Retrofit.Builder().baseUrl(url).addConverterFactory(ScalarsConverterFactory.create()).client(createHttpClient()).build();
            restClient = new RestClient(retrofit);
        } catch (MLException e) {
            SmartLog.e("AbstractRestClientProvider","Failure to get rest client");
            throw toMLException(e);
        }
        return  restClient;
    }
}

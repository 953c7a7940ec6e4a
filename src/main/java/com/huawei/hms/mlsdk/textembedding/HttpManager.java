/*
 * Posts text-embedding requests (word and sentence vectors, word and sentence cosine similarity,
 * top-K similar words, dictionary version) to servers resolved through GRS, over one shared OkHttp
 * client and Retrofit api. The constructor builds the client and, if a base URL resolves, the api.
 * Every request method first calls checkNetworkAndLoadUrls, which checks the network, refreshes
 * serverUrls and creates the api if it is still missing, so it must run before the URL loop. Each
 * request method then tries serverUrls in order with fresh headers from buildHeaders and returns
 * the first HTTP 200 body. Otherwise it maps the last response to an error object through
 * toErrorCode and, for 401, parseErrorResponse.
 */
package com.huawei.hms.mlsdk.textembedding;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsRegionUtils;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Sentence2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.SentenceCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorBatchReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordTopKSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.DictionaryVersionInformationResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Text2VectorResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.TextCosineSimilarityResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Word2VectorBatchResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.WordTopKSimilarityResp;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds the state that all request methods share: one OkHttp client, the Retrofit instance built
 * on it, the api proxy and the current server URL list. Holder supplies a single lazily created
 * instance.
 */
public class HttpManager {

    private static final String TAG = "MLTE_SDK_HttpManager";

    /**
     * Retrofit proxy used by every request method; null until a base URL resolves, either here in
     * the constructor or later in checkNetworkAndLoadUrls.
     */
    public TextEmbeddingApi api;

    /**
     * Single OkHttp client reused by every Retrofit instance this manager builds, so TLS settings
     * and timeouts apply to all requests.
     */
    public OkHttpClient httpClient;

    public Retrofit retrofit;

    /**
     * Full server URLs with the https prefix added; replaced on each call of
     * checkNetworkAndLoadUrls that finds a usable list, then walked in order by the request
     * methods.
     */
    public List<String> serverUrls;

    /**
     * Builds the OkHttp client and, when a base URL resolves, the Retrofit instance and api. If no
     * URL resolves, retrofit and api stay null until a request finds URLs. The config argument is
     * never read here.
     */
    public HttpManager(TextEmbeddingConfig config) {
        Context context = MLApplication.getInstance().getAppContext();
        // Connect, read and write timeouts are all 20 seconds, so a single unreachable URL can
        // hold a request for up to that long before the loop moves to the next URL.
        int connectTimeout = 20;
        int readTimeout = 20;
        int writeTimeout = 20;
        if (httpClient == null) {
            // 创建okhttpClient对象
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // If building the secure socket factory or trust manager throws any of the checked
            // exceptions below, the exception is only logged, sslSocketFactory is never called,
            // and the builder keeps OkHttp's default socket factory; construction carries on
            // either way.
            try {
                builder.sslSocketFactory(SecureSSLSocketFactoryNew.getInstance(context),
                    SecureX509SingleInstance.getInstance(context));
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException");
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            } catch (CertificateException e) {
                Log.e(TAG, "CertificateException");
            } catch (KeyStoreException e) {
                Log.e(TAG, "KeyStoreException");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException");
            } catch (KeyManagementException e) {
                Log.e(TAG, "KeyManagementException");
            }
            // Hostname checks use the strict verifier, which applies to every connection the
            // client makes.
            builder.hostnameVerifier(new StrictHostnameVerifier());
            // The connection specs allow both OkHttp's restricted TLS configuration and cleartext
            // connections; the URLs actually used are given the https prefix by
            // GrsUtils.addHttpsHeaders.
            httpClient = builder
                    // 超时设置
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .connectionSpecs(Util.immutableListOf(ConnectionSpec.RESTRICTED_TLS, ConnectionSpec.CLEARTEXT))
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
        }
        // getBaseUrl performs a fresh GRS lookup on each call, and it is called a second time
        // below for the builder when this check passes.
        if (getBaseUrl() == null) {
            SmartLog.e(TAG, "url is null");
        } else {
            retrofit = new Retrofit.Builder().client(httpClient)
                    .addConverterFactory(GsonConverterFactory.createDefault()).baseUrl(getBaseUrl()).build();
            // Stays unset when no URL resolved; checkNetworkAndLoadUrls then builds it.
            api = retrofit.create(TextEmbeddingApi.class);
        }
    }

    /**
     * Resolves the first server URL. If GRS reports a country code, the country-specific vision
     * search client supplies the list; otherwise the general list is used. Returns null when the
     * list is empty or every entry is the empty string; for example, an empty list skips the loop,
     * leaves isEmptyUrl true and yields null. Otherwise it returns element 0 of the list that
     * addHttpsHeaders produces.
     */
    public final String getBaseUrl() {
        String countryCode = GrsRegionUtils.getGrsCountryCode();
        SmartLog.i(TAG, "GRS countryCode is " + countryCode);
        List<String> urlList;
        if (countryCode != null) {
            urlList = GrsUtils.getVisionSearchUrls(GrsUtils
                    .initGrsVisionSearchClientWithCountry(MLApplication.getInstance().getAppContext(), countryCode));
        } else {
            urlList = GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false);
        }
        boolean isEmptyUrl = true;
        for (String url : urlList) {
            if (!url.isEmpty()) {
                isEmptyUrl = false;
                break;
            }
        }

        return isEmptyUrl ? null : GrsUtils.addHttpsHeaders(urlList).get(0);
    }

    /**
     * Initialization-on-demand holder: the JVM runs the HttpManager constructor once, on the first
     * access to INSTANCE, and class initialization makes that single construction thread-safe. The
     * null argument reaches the constructor, which does not read it.
     */
    static final class Holder {
        public static final HttpManager INSTANCE = new HttpManager(null);
    }

    /**
     * Checks the network and loads the server URLs.
     *
     * @param responseClass response class to instantiate for an error result
     * @return a response carrying an error code, or null when the request can be sent
     */
    public final <T extends com.huawei.hms.mlsdk.textembedding.http.entity.Response> T checkNetworkAndLoadUrls(
        Class<T> responseClass) {
        try {
            // The response object is created up front so that both early exits below can put their
            // error code into it. T needs a no-argument constructor that reflection can call.
            T res = responseClass.newInstance();

            // A weak network stops the request before any lookup, with error code 30001.
            if (NetworkHelper.isNetworkWeak()) {
                SmartLog.e(TAG, "The network is unavailable.");
                res.setRetCode("30001");
                return res;
            }

            // This repeats the lookup in getBaseUrl, so every request works from a freshly
            // resolved URL list rather than the one seen at construction.
            String countryCode = GrsRegionUtils.getGrsCountryCode();
            SmartLog.i(TAG, "GRS countryCode is " + countryCode);
            List<String> urlList;
            if (countryCode != null) {
                urlList = GrsUtils.getVisionSearchUrls(GrsUtils.initGrsVisionSearchClientWithCountry(
                    MLApplication.getInstance().getAppContext(), countryCode));
            } else {
                urlList = GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false);
            }
            boolean isEmptyUrl = true;
            for (String url : urlList) {
                if (!url.isEmpty()) {
                    isEmptyUrl = false;
                    break;
                }
            }

            // A list that is empty or holds only empty strings gives error code 10001, and
            // serverUrls keeps its previous value.
            if (isEmptyUrl) {
                SmartLog.e(TAG, "UrlList is empty, return. Error:10001");
                res.setRetCode("10001");
                return res;
            }
            // serverUrls is overwritten here on every successful check, and the request methods
            // iterate it right after this returns.
            this.serverUrls = GrsUtils.addHttpsHeaders(urlList);
            // A manager built while no URL resolved gets its api from the first URL found.
            if (api == null) {
                retrofit = new Retrofit.Builder().client(httpClient)
                        .addConverterFactory(GsonConverterFactory.createDefault()).baseUrl(serverUrls.get(0)).build();
                api = retrofit.create(TextEmbeddingApi.class);
            }
        } catch (IllegalAccessException iAE) {
            SmartLog.e(TAG, "IllegalAccessException");
        } catch (InstantiationException iE) {
            SmartLog.e(TAG, "InstantiationException");
        }
        return null;
    }

    /**
     * Parses the JSON error body as the base Response and copies retCode and retMsg into a new T.
     * Returns null when the source or its buffer is missing, the body is empty, or when T cannot
     * be instantiated.
     * Only bytes already in the source's buffer are read.
     */
    public final <T extends com.huawei.hms.mlsdk.textembedding.http.entity.Response> T parseErrorResponse(
        Class<T> responseClass, final ResponseBody responseBody) {
        // Returns null when there is no source or no buffer to read, so the caller falls back to
        // its generic error object.
        if (responseBody.source() == null || responseBody.source().getBuffer() == null) {
            return null;
        } else {
            // Reads a copy of the buffered body so the original stays unconsumed
            final String responseErrorBody = responseBody.source().getBuffer().clone()
                .readString(StandardCharsets.UTF_8);
            // Only retCode and retMsg are taken from the body, because it is parsed as the base
            // Response class. For an empty buffer the string is empty, and Gson's fromJson returns
            // null for empty input, which the next check turns into a null result.
            com.huawei.hms.mlsdk.textembedding.http.entity.Response res = new Gson().fromJson(responseErrorBody,
                com.huawei.hms.mlsdk.textembedding.http.entity.Response.class);
            if (res == null) {
                return null;
            }
            try {
                // The copy into a fresh T lets each request method return its own response type
                // with the server's code and message.
                T result = responseClass.newInstance();
                result.setRetCode(res.getRetCode());
                result.setRetMsg(res.getRetMsg());
                return result;
            } catch (IllegalAccessException iAE) {
                SmartLog.e(TAG, "IllegalAccessException");
            } catch (InstantiationException iE) {
                SmartLog.e(TAG, "InstantiationException");
            }

            return null;
        }
    }

    /**
     * Maps an HTTP status code to the SDK error code by prefixing "20".
     */
    public static String toErrorCode(int httpStatus) {
        return "20" + httpStatus;
    }

    /**
     * Called once per attempt inside the request loops, so each URL tried gets a new X-Request-ID
     * from a random UUID. App settings come from MLApplication when they are set, otherwise from
     * the app's resources.
     */
    public final Map<String, String> buildHeaders() {
        MLApplicationSetting appSetting;
        if (MLApplication.getInstance().getAppSetting() != null) {
            appSetting = MLApplication.getInstance().getAppSetting();
        } else {
            appSetting = MLApplicationSetting.fromResource(MLApplication.getInstance().getAppContext());
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("HMS-APPLICATION-ID", appSetting.getAppId());
        headers.put("X-Mlkit-Version", appSetting.getMLSdkVersion());
        headers.put("X-Package-Name", appSetting.getPackageName());
        headers.put("CertFingerprint", appSetting.getCertFingerprint());
        // The bearer token is read from MLApplication on each call, so a token updated between
        // attempts is picked up on the next URL.
        headers.put("Authorization", "Bearer " + MLApplication.getInstance().getAuthorizationToken());
        headers.put("X-Country-Code", new CountryCodeBean(MLApplication.getInstance().getAppContext(), false).getCountryCode());
        headers.put("X-Request-ID", String.valueOf(UUID.randomUUID()));
        return headers;
    }

    /**
     * Word vector flow, which all the request methods below share. After the gate, each URL is
     * tried in order and the first HTTP 200 body is returned. An IOException moves on to the next
     * URL. Once every URL has been tried, the last response that arrived decides the error.
     */
    public Text2VectorResp requestWordVector(Word2VectorReq word2VectorReq) {
        Text2VectorResp value = checkNetworkAndLoadUrls(Text2VectorResp.class);
        if (value != null) {
            return value;
        }

        // Declared outside the loop so that, after it, response holds the last response received.
        // A later IOException does not clear it; for example, if URL 1 answers 500 and URL 2
        // throws, the result carries "20500".
        Response<Text2VectorResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<Text2VectorResp> call = api.postWordVector(url + "v1/nlp/word2Vector", buildHeaders(),
                    word2VectorReq);
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    // Returns the deserialized body as Retrofit provides it; no retCode check is
                    // made on a 200 response.
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseWordVector IOException");
            }
        }
        if (response != null) {
            SmartLog.e(TAG, "analyseWordVector failed. Error:" + toErrorCode(response.code()));
            // Only a 401 has its error body parsed for the server's own retCode and retMsg. Every
            // other status, and a 401 whose body is missing or cannot be parsed, gets the generic
            // message with the "20"-prefixed code.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new Text2VectorResp("analyseWordVector failed.", toErrorCode(response.code()));
                }
                Text2VectorResp errorResponse = parseErrorResponse(Text2VectorResp.class, response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new Text2VectorResp("analyseWordVector failed.", toErrorCode(response.code()));
        } else {
            // No response was received at all, either because every URL threw IOException or
            // because serverUrls was empty, so the fixed code -999 is returned.
            SmartLog.e(TAG, "analyseWordVector failed. Error:-999");
            return new Text2VectorResp("analyseWordVector failed.", "-999");
        }
    }

    /**
     * Batch word vector request; it follows the same gate, URL loop and error mapping as
     * requestWordVector, posting to v1/nlp/word2VectorBatch.
     */
    public Word2VectorBatchResp requestWordVectorBatch(Word2VectorBatchReq wordsVectorReq) {
        Word2VectorBatchResp value = checkNetworkAndLoadUrls(Word2VectorBatchResp.class);
        if (value != null) {
            return value;
        }
        Response<Word2VectorBatchResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<Word2VectorBatchResp> call = api.postWordVectorBatch(url + "v1/nlp/word2VectorBatch", buildHeaders(),
                    wordsVectorReq);
                // A non-200 reply here does not stop the loop; the next URL is tried, and this
                // response is kept only if no later URL answers.
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseWordsVector IOException");
            }
        }
        if (response != null) {
            SmartLog.e(TAG, "analyseWordsVector failed. Error:" + toErrorCode(response.code()));
            // As in the other methods, 401 is the only status whose error body is parsed.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new Word2VectorBatchResp("analyseWordsVector failed.", toErrorCode(response.code()));
                }
                Word2VectorBatchResp errorResponse = parseErrorResponse(Word2VectorBatchResp.class,
                    response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new Word2VectorBatchResp("analyseWordsVector failed.", toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseWordsVector failed. Error:-999");
            return new Word2VectorBatchResp("analyseWordsVector failed.", "-999");
        }
    }

    /**
     * Requests the vector of a sentence.
     *
     * @param sentenceVectorReq request body
     * @return response of the server, or an error response
     */
    public Text2VectorResp requestSentenceVector(Sentence2VectorReq sentenceVectorReq) {
        Text2VectorResp value = checkNetworkAndLoadUrls(Text2VectorResp.class);
        if (value != null) {
            return value;
        }

        Response<Text2VectorResp> response = null;
        // The URL loop runs in the order GRS returned the URLs, so the first entry is always tried
        // first.
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<Text2VectorResp> call = api.postSentenceVector(url + "v1/nlp/sentence2Vector", buildHeaders(),
                    sentenceVectorReq);
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseSentenceVector IOException");
            }
        }
        // The status reported is that of the last URL that answered, not the first.
        if (response != null) {
            SmartLog.e(TAG, "analyseSentenceVector failed. Error:" + toErrorCode(response.code()));
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new Text2VectorResp("analyseSentenceVector failed.", toErrorCode(response.code()));
                }
                Text2VectorResp errorResponse = parseErrorResponse(Text2VectorResp.class, response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new Text2VectorResp("analyseSentenceVector failed.", toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseSentenceVector failed. Error:-999");
            return new Text2VectorResp("analyseSentenceVector failed.", "-999");
        }
    }

    /**
     * Requests the cosine similarity of two words.
     *
     * @param wordsSimilarityReq request body
     * @return response of the server, or an error response
     */
    public TextCosineSimilarityResp requestWordsSimilarity(WordCosineSimilarityReq wordsSimilarityReq) {
        // Uses the shared gate; a weak network returns code 30001 and an empty URL list returns
        // 10001 without any HTTP call.
        TextCosineSimilarityResp value = checkNetworkAndLoadUrls(TextCosineSimilarityResp.class);
        if (value != null) {
            return value;
        }
        Response<TextCosineSimilarityResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                // The endpoint path is appended straight to each server URL, so the URL must end
                // in a slash for the path to join correctly.
                Call<TextCosineSimilarityResp> call = api.postWordsSimilarity(url + "v1/nlp/wordCosineSimilarity", buildHeaders(),
                    wordsSimilarityReq);
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseWordsSimilarity IOException");
            }
        }
        if (response != null) {
            SmartLog.e(TAG, "analyseWordsSimilarity failed. Error:" + toErrorCode(response.code()));
            // A 401 whose body is null skips parseErrorResponse and returns the generic message
            // with code 20401.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new TextCosineSimilarityResp("analyseWordsSimilarity failed.",
                        toErrorCode(response.code()));
                }
                TextCosineSimilarityResp errorResponse = parseErrorResponse(TextCosineSimilarityResp.class,
                    response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new TextCosineSimilarityResp("analyseWordsSimilarity failed.", toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseWordsSimilarity failed. Error:-999");
            return new TextCosineSimilarityResp("analyseWordsSimilarity failed.", "-999");
        }
    }

    /**
     * Requests the cosine similarity of two sentences.
     *
     * @param sentencesSimilarityReq request body
     * @return response of the server, or an error response
     */
    public TextCosineSimilarityResp requestSentencesSimilarity(SentenceCosineSimilarityReq sentencesSimilarityReq) {
        // Sentence similarity shares the response type of word similarity; only the endpoint path
        // and the request body differ.
        TextCosineSimilarityResp value = checkNetworkAndLoadUrls(TextCosineSimilarityResp.class);
        if (value != null) {
            return value;
        }
        Response<TextCosineSimilarityResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<TextCosineSimilarityResp> call = api.postSentencesSimilarity(url + "v1/nlp/sentenceCosineSimilarity",
                    buildHeaders(), sentencesSimilarityReq);
                // call.execute blocks the calling thread until the reply arrives or a timeout
                // raises IOException, so this method must not run on a thread that cannot block.
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseSentencesSimilarity IOException");
            }
        }
        if (response != null) {
            SmartLog.e(TAG, "analyseSentencesSimilarity failed. Error:" + toErrorCode(response.code()));
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new TextCosineSimilarityResp("analyseSentencesSimilarity failed.",
                        toErrorCode(response.code()));
                }
                TextCosineSimilarityResp errorResponse = parseErrorResponse(TextCosineSimilarityResp.class,
                    response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new TextCosineSimilarityResp("analyseSentencesSimilarity failed.", toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseSentencesSimilarity failed. Error:-999");
            return new TextCosineSimilarityResp("analyseSentencesSimilarity failed.", "-999");
        }
    }

    /**
     * Requests the words most similar to a word.
     *
     * @param similarWordsReq request body
     * @return response of the server, or an error response
     */
    public WordTopKSimilarityResp requestSimilarWords(WordTopKSimilarityReq similarWordsReq) {
        // Top-K similar words follows the same gate, URL loop and error mapping as
        // requestWordVector.
        WordTopKSimilarityResp value = checkNetworkAndLoadUrls(WordTopKSimilarityResp.class);
        if (value != null) {
            return value;
        }
        Response<WordTopKSimilarityResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<WordTopKSimilarityResp> call = api.postSimilarWords(url + "v1/nlp/wordTopKSimilarity",
                    buildHeaders(), similarWordsReq);
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseSimilarWords IOException");
            }
        }
        if (response != null) {
            SmartLog.e(TAG, "analyseSimilarWords failed. Error:" + toErrorCode(response.code()));
            // When parseErrorResponse returns null, control falls through to the generic error
            // object below.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new WordTopKSimilarityResp("analyseSimilarWords failed.", toErrorCode(response.code()));
                }
                WordTopKSimilarityResp errorResponse = parseErrorResponse(WordTopKSimilarityResp.class,
                    response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new WordTopKSimilarityResp("analyseSimilarWords failed.", toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseSimilarWords failed. Error:-999");
            return new WordTopKSimilarityResp("analyseSimilarWords failed.", "-999");
        }
    }

    /**
     * Requests the dictionary version information.
     *
     * @param dictionaryVersionReq request body
     * @return dictionaryVersionInformationResp
     */
    public DictionaryVersionInformationResp requestDictionaryVersionInfo(RequstBody dictionaryVersionReq) {
        // Dictionary version request; its body type is the shared RequstBody rather than a
        // dedicated request class.
        DictionaryVersionInformationResp value = checkNetworkAndLoadUrls(DictionaryVersionInformationResp.class);
        if (value != null) {
            return value;
        }
        Response<DictionaryVersionInformationResp> response = null;
        for (String url : serverUrls) {
            try {
                SmartLog.i(TAG, "request start, url = " + url, false);
                Call<DictionaryVersionInformationResp> call = api.postDictionaryVersionInfo(
                    url + "v1/nlp/dictionaryVersionInformation", buildHeaders(), dictionaryVersionReq);
                response = call.execute();
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "analyseDictionaryVersionInformation IOException");
            }
        }
        // Error mapping is the same as in the other methods: the "20"-prefixed code of the last
        // response, the server's parsed fields for 401 where available, and -999 when nothing
        // answered.
        if (response != null) {
            SmartLog.e(TAG, "analyseDictionaryVersionInformation failed. Error:" + toErrorCode(response.code()));
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (response.errorBody() == null) {
                    return new DictionaryVersionInformationResp("analyseDictionaryVersionInformation failed.",
                        toErrorCode(response.code()));
                }
                DictionaryVersionInformationResp errorResponse = parseErrorResponse(
                    DictionaryVersionInformationResp.class, response.errorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return new DictionaryVersionInformationResp("analyseDictionaryVersionInformation failed.",
                toErrorCode(response.code()));
        } else {
            SmartLog.e(TAG, "analyseDictionaryVersionInformation failed. Error:-999");
            return new DictionaryVersionInformationResp("analyseDictionaryVersionInformation failed.", "-999");
        }
    }

}

/*
 * Extracts named entities from short text through a remote REST service. getOrCreate caches
 * instances per application key and setting, and stop removes them from the cache. Both the
 * synchronous and background-task entry points go through extractEntities, which builds the
 * request from the setting's source language. requestExtract validates the text, resolves service
 * URLs and headers, then posts to each URL in turn until one answers HTTP 200, and parseResult
 * maps the service's return code to an MLException or returns the result items. Because
 * extractEntities reads the setting that unregister clears, extraction has to happen before stop.
 */
package com.huawei.hms.mlsdk.entity.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsRegionUtils;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.entity.cloud.bo.EntityExtractReqDto;
import com.huawei.hms.mlsdk.entity.cloud.bo.RemoteNerResponse;
import com.huawei.hms.mlsdk.entity.cloud.bo.RemoteNerResultData;
import com.huawei.hms.mlsdk.entity.cloud.bo.RemoteNerResultItem;
import com.huawei.hms.mlsdk.entity.internal.client.rest.RequestHeaders;
import com.huawei.hms.mlsdk.entity.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.entity.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.entity.support.ErrorMessages;
import com.huawei.hms.mlsdk.entity.support.MLExceptions;
import com.huawei.hms.mlsdk.entity.support.RemoteNerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MLRemoteNer {
    private static final String TAG = "MLRemoteNer";

    /**
     * Cache keyed by the application's unique key plus the setting. The setting's equality uses
     * only its language code, so two settings with the same code share one instance. Reads and
     * writes take the class lock.
     */
    private static final Map<AppSettingHolder<MLRemoteNerSetting>, MLRemoteNer> nerInstances = new HashMap<>();

    private RemoteNerService client;
    private MLApplication application;
    private MLRemoteNerSetting setting;

    /**
     * Error codes specification table
     */
    private static String[] errorCodes = new String[]{"13001", "13002", "13003", "13004", "13005", "13006", "13007",
            "13008", "13009", "13010", "13011", "13012", "13013"};

    /**
     * Error code and error type mapping table
     */
    private static Integer[] errorTypes = {2, 15, 5, 5, 5, 5, 5, 5, 5, 5, 2, 5, 2};

    /**
     * Error codes and error messages mapping table
     */
    private static String[] errorMessages = new String[]{ErrorMessages.internalError, ErrorMessages
            .authenticationError, ErrorMessages.incorrectError, ErrorMessages.word, ErrorMessages.segmentation,
            ErrorMessages.secondWord, ErrorMessages.language, ErrorMessages.flow, ErrorMessages.third, ErrorMessages
            .invoke, ErrorMessages.database, ErrorMessages.file, ErrorMessages.dictionaries};

    private static Map<String, String> errorMessageMap = null;
    private static Map<String, Integer> errorTypeMap = null;

    static {
        // The three tables are joined by position, so errorCodes[i], errorMessages[i] and
        // errorTypes[i] must stay aligned, and the loop length comes from errorCodes alone. For
        // example, index 2 maps "13003" to the incorrect-input message with type 5.
        errorMessageMap = new HashMap<>();
        errorTypeMap = new HashMap<>();
        for (int i = 0; i < errorCodes.length; i++) {
            errorMessageMap.put(errorCodes[i], errorMessages[i]);
            errorTypeMap.put(errorCodes[i], errorTypes[i]);
        }
    }

    private MLRemoteNer(MLApplication app, MLRemoteNerSetting setting) {
        this.application = app;
        this.setting = setting;
        if (null != app) {
            SmartLog.i(TAG, "MLRemoteNer init ok, app=" + application.getAppName());
        }
    }

    /**
     * Removes this instance from the cache using a key rebuilt from the same application key and
     * setting. It then clears the setting, so a second call does nothing.
     */
    private void unregister() {
        if (this.setting != null) {
            AppSettingHolder<MLRemoteNerSetting> holder = AppSettingHolder.create(
                    application.getUniqueKey(), this.setting);
            // The class lock is the one getOrCreate holds while it reads and fills the cache.
            synchronized (MLRemoteNer.class) {
                MLRemoteNer.nerInstances.remove(holder);
            }
            this.setting = null;
        }
    }

    /**
     * Asynchronously obtain the entity extraction result of the input text.
     *
     * @param originalText String
     * @return Callback upon successful entity extraction {@link Task} of the array {@link RemoteNerResultItem} which
     *         stores the multiple entity extraction information.
     * @see RemoteNerResultItem
     */
    public Task<RemoteNerResultItem[]> asyncEntityExtract(final String originalText) {
        // Runs the same extraction as the synchronous call on a background task; this path does
        // not pass failures through MLExceptions.toMLException.
        return Tasks.callInBackground(
                new Callable<RemoteNerResultItem[]>() {
                    @Override
                    public RemoteNerResultItem[] call() throws Exception {
                        return extractEntities(originalText);
                    }
        });
    }

    /**
     * Release the recognition engine and stop the thread for recognition.
     */
    public void stop() {
        unregister();
    }

    /**
     * Synchronously obtain the entity extraction result of the input text.
     *
     * @param originalText String
     * @return Entity extraction result. You can call the getEntity()
     *         method of {@link RemoteNerResultItem} to obtain the specific extraction information.
     * @see RemoteNerResultItem
     * @throws MLException Exception during entity extraction.
     */
    public RemoteNerResultItem[] syncEntityExtract(String originalText) throws MLException {
        try {
            return extractEntities(originalText);
        } catch (Exception e) {
            // Any failure, including MLExceptions raised by requestExtract, goes through
            // MLExceptions.toMLException so the method throws only MLException.
            throw MLExceptions.toMLException(e);
        }
    }

    /**
     * Synchronized on the class, the same lock unregister takes, so a lookup and the following
     * insert cannot interleave with a removal. Repeat calls with an equal key return the cached
     * instance.
     */
    public static synchronized MLRemoteNer getOrCreate(MLApplication app, MLRemoteNerSetting setting) {
        AppSettingHolder<MLRemoteNerSetting> holder = AppSettingHolder.create(app.getUniqueKey(), setting);
        MLRemoteNer ner = MLRemoteNer.nerInstances.get(holder);
        if (ner == null) {
            ner = new MLRemoteNer(app, setting);
            MLRemoteNer.nerInstances.put(holder, ner);
        }
        return ner;
    }

    private RemoteNerResultItem[] requestExtract(EntityExtractReqDto entityExtractReqDto) throws MLException {
        // Limits apply to the trimmed text: 101 non-blank characters fail as too long, and "   "
        // trims to length 0 and fails as empty, both with code 5.
        if (entityExtractReqDto.getText().trim().length() > 100) {
            throw new MLException("source text is too long.", 5);
        }
        if (entityExtractReqDto.getText().trim().length() < 1) {
            throw new MLException("source text cannot be empty.", 5);
        }
        List<String> serviceUrls = getServiceUrls();
        // URLs come from GRS and then get the HTTPS prefix added; a null or empty list after that
        // step means code 11.
        serviceUrls = GrsUtils.addHttpsHeaders(serviceUrls);
        if (null == serviceUrls || serviceUrls.isEmpty()) {
            throw new MLException("Operation failed because the system was not ready.", 11);
        }
        Map<String, String> headers = new RequestHeaders.Builder().build().getHeaders();
        // The header check comes before any network call, so a missing app id, API key or package
        // name fails fast with code 2.
        if (isInvalidHeaders(headers)) {
            throw new MLException("Internal error.", 2);
        }
        String json = toJson(entityExtractReqDto);
        boolean requestSuccess = false;
        Response<String> response = null;
        RemoteNerResultItem[] remoteNerResultItems = null;
        // Each URL is tried in order: an IOException or a non-200 answer moves on to the next URL,
        // and the first 200 is parsed and ends the loop. response keeps the last value actually
        // received, so if the final URL throws, the status checked below belongs to an earlier
        // URL.
        for (String serviceUrl : serviceUrls) {
            try {
                // client is rebuilt for every URL, so the field holds the service for the last URL
                // tried.
                this.client = RestClientManager.getInstance().getClient(serviceUrl).createService(RemoteNerService.class);
                response = client.postRequest("v1/nlp/entityExtract", headers, json).execute();
                requestSuccess = (response != null && response.code() == 200);
                if (response != null) {
                    SmartLog.i(TAG, "response=" + response.toString());
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "Error===>requestService IOException");
                continue;
            }
            if (requestSuccess) {
                remoteNerResultItems = parseResult(response);
                break;
            }
        }
        // A success returns the parsed items, which may be null. A final 401 becomes code 19 when
        // the error body marks the token invalid, or code 15 otherwise. Anything else, including
        // every URL throwing, becomes code 3.
        if (requestSuccess) {
            return remoteNerResultItems;
        } else if ((response != null) && (response.code() == 401)) {
            if (isTokenInvalid(response.errorBody())) {
                throw new MLException("Token is invalid or expired.", 19);
            }
            throw new MLException("Identity authentication required.", 15);
        } else {
            throw new MLException("Failed to remote entity.", 3);
        }
    }

    private RemoteNerResultItem[] extractEntities(String originalText) throws MLException {
        String sourceLang = setting.getSourceLangCode();
        SmartLog.i(TAG, "MLKitEntity sourceLanguage: " + sourceLang);
        EntityExtractReqDto entityExtractReqDto = new EntityExtractReqDto(originalText, sourceLang);
        RemoteNerResultItem[] remoteNerResultItems = requestExtract(entityExtractReqDto);
        // A null or empty result from parseResult becomes an empty array, so this method never
        // returns null.
        if (null == remoteNerResultItems || remoteNerResultItems.length == 0) {
            return new RemoteNerResultItem[0];
        }
        return remoteNerResultItems;
    }

    private List<String> getServiceUrls() {
        // With a GRS country code, URLs come from a vision-search client built for that country;
        // without one, the default lookup on the app context is used.
        String countryCode = GrsRegionUtils.getGrsCountryCode();
        List<String> serviceUrls;
        SmartLog.i(TAG, "GRS countryCode is " + countryCode);
        if (countryCode != null) {
            serviceUrls = GrsUtils.getVisionSearchUrls(
                    GrsUtils.initGrsVisionSearchClientWithCountry(MLApplication.getInstance().getAppContext(),
                            countryCode));
        } else {
            serviceUrls = GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false);
        }
        return serviceUrls;
    }

    private boolean isInvalidHeaders(Map<String, String> headers) {
        String appId = headers.get("appId");
        if (null == appId || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        // The API key is the Authorization header with the "Bearer " prefix removed, so a header
        // of exactly "Bearer " counts as empty.
        String apiKey = headers.get("Authorization").replace("Bearer ", "");
        if (apiKey.isEmpty()) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }
        String packageName = headers.get("X-Package-Name");
        if (null == packageName || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    private String toJson(EntityExtractReqDto entityExtractReqDto) {
        Gson gson = new Gson();
        return gson.toJson(entityExtractReqDto);
    }

    private RemoteNerResultItem[] parseResult(Response<String> response) throws MLException {
        SmartLog.i(TAG, "handleResult");
        String jsonData = response.body();
        Gson gson = new Gson();
        RemoteNerResponse remoteNerResponse = gson.fromJson(jsonData, RemoteNerResponse.class);
        if (remoteNerResponse == null) {
            throw new MLException("Service return null.", 3);
        }
        String responseCode = remoteNerResponse.getRetCode();
        SmartLog.i(TAG, "responseCode : " + responseCode);
        // Any return code other than "0" is an error. Known codes use the tables, while unknown
        // ones fall back to the internal-error message with type 2. For example, "13002" gives the
        // authentication message and type 15, and "99999" gives internal error and 2.
        if (!("0".equals(responseCode))) {
            String message = errorMessageMap.get(responseCode) == null
                    ? ErrorMessages.internalError : errorMessageMap.get(responseCode);
            int errorCode = errorTypeMap.get(responseCode) == null
                    ? 2 : errorTypeMap.get(responseCode);
            throw new MLException(message, errorCode);
        }

        RemoteNerResultData remoteNerResultData = remoteNerResponse.getData();
        // Returns null rather than an empty array when data is missing or has no items;
        // extractEntities turns that null into an empty array.
        if (null != remoteNerResultData && remoteNerResultData.getResult().length != 0) {
            return remoteNerResultData.getResult();
        } else {
            return null;
        }
    }

    private boolean isTokenInvalid(ResponseBody responseBody) {
        if (responseBody == null) {
            return false;
        }
        String jsonError;
        try {
            // string() reads the whole body at once, and an OkHttp body can be consumed only once;
            // this is the only place the 401 body is read.
            jsonError = responseBody.string();
        } catch (IOException e) {
            SmartLog.e(TAG, "IO Exception:" + e.getMessage());
            return false;
        }
        if (TextUtils.isEmpty(jsonError)) {
            return false;
        }
        Gson gson = new Gson();
        try {
            RestErrorResponse errorResponse = gson.fromJson(jsonError, RestErrorResponse.class);
            // Only the return code "001001" marks the token as invalid. A null body, read failure,
            // empty text or malformed JSON all count as not invalid, which leads to code 15.
            return "001001".equals(errorResponse.getRetCode());
        } catch (JsonSyntaxException e) {
            SmartLog.e(TAG, "JsonSyntaxException:" + e.getMessage());
            return false;
        }
    }
}

/*
 * Analytics event for one recognition call: it carries the caller's bundle, the options and the
 * result, times the call from construction until detect sets endTime, and turns the result into
 * key-value data with per-language line counts, the OS release and timing. The API name it reports
 * depends on whether plate recognition was enabled in the options.
 */
package com.huawei.hms.mlkit.ocr;

import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;
import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OcrGatherEvent extends BaseInfoGatherEvent {

    public static final String OCR_TYPE = "MLKitOCR";
    public static final String PLATE_TYPE = "MLKitPlate";

    public Bundle bundle;

    public TextParcel result;
    public TextDetectorOptionsParcel options;

    /**
     * Taken at construction, so each event must be created at the start of the call it measures.
     */
    public long startTime;

    public long endTime;

    public OcrGatherEvent(Bundle bundle, TextDetectorOptionsParcel options) {
        this.bundle = bundle;
        this.options = options;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public String getApiName() {
        // Only a plateEnable value of exactly 1 selects the plate name; null options fall back to
        // the OCR name.
        if (options != null && options.plateEnable == 1) {
            return PLATE_TYPE;
        }
        return OCR_TYPE;
    }

    @Override
    public String getEventId() {
        return "60001";
    }

    @Override
    public String getModuleName() {
        return OCR_TYPE;
    }

    @Override
    public String getModuleVersion() {
        return "3.8.0.303";
    }

    @Override
    public String getExtension(String identify) {
        return null;
    }

    @Override
    public Bundle getAppInfo() {
        return bundle;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> extraData;
        // With no result or no blocks, only the three base entries are returned.
        if (this.result == null ||
                this.result.getBlocks() == null ||
                this.result.getBlocks().size() == 0) {
            extraData = new LinkedHashMap<>();
        } else {
            JsonObject languageObj = new JsonObject();
            JsonArray languageArr = new JsonArray();
            Map<String, Integer> languageMap = new HashMap<>();
            for (TextBlockParcel textBlockParcel: this.result.getBlocks()) {
                for (LineParcel lineParcel: textBlockParcel.getLines()) {
                    String language = lineParcel.getLanguage();
                    // Counts lines per language across all blocks; a null language is counted
                    // under a null key, which HashMap allows.
                    if (languageMap.containsKey(language)) {
                        languageMap.put(language, languageMap.get(language) + 1);
                    } else {
                        languageMap.put(language, 1);
                    }
                }
            }

            // Builds {"languages":[{"languageCode":"en","counts":3},...]}; for 3 English lines and
            // 1 in another language the array holds two entries, in HashMap order, which is
            // unspecified.
            for (Map.Entry<String, Integer> entry: languageMap.entrySet()) {
                JsonObject countObj = new JsonObject();
                countObj.addProperty("languageCode", entry.getKey());
                countObj.addProperty("counts", entry.getValue());
                languageArr.add(countObj);
            }
            languageObj.add("languages", languageArr);
            languageMap.clear();

            extraData = new LinkedHashMap<>();
            extraData.put("languages", languageObj.toString());
        }

        // Added after languages, so the LinkedHashMap keeps languages first when present; costTime
        // is endTime minus startTime, e.g. 1000 and 1250 give 250.
        extraData.put("androidVersion", Build.VERSION.RELEASE);
        extraData.put("costTime", String.valueOf(endTime - startTime));
        extraData.put("callTime", String.valueOf(startTime));
        return extraData;
    }

    @Override
    public String getModelApkVersion() {
        return "3.8.0.303";
    }
}

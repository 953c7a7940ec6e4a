/*
 * Holds the one shared detector state that LangDelegate sets up, and turns a detection request
 * into parcels of language code and confidence.
 */
package com.huawei.hms.langdetect.model.inference;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;

import java.util.ArrayList;
import java.util.List;

public class LangDetector {

    public LangPredictor predictor;

    private LangDetector() {
    }

    /**
     * Set by LangDelegate.initial and cleared by destroy.
     */
    public boolean initialized = false;

    public static final class LangDetectorHolder {
        public static LangDetector instance = new LangDetector();
    }

    public List<LangDetectParcel> detect(final LangDetectFrameParcel langDetectFrameParcel,final LangDetectOptionsParcel langDetectOptionsParcel) {
        List<LangDetectParcel> langDetectResultParcelList = new ArrayList<LangDetectParcel>();
        // Before initialization, an empty list is returned rather than an error.
        if (!initialized) {
            return langDetectResultParcelList;
        }
        final long tic= System.currentTimeMillis();
        // The frame supplies the text and result count, and the options supply the minimum
        // probability; the parcels keep the predictor's order.
        LangResult[] results = predictor.predictLanguages(langDetectFrameParcel.getSourceText(),langDetectFrameParcel.getCount(),langDetectOptionsParcel.getThreshold());
        for (LangResult langResult: results) {
            String code = langResult.getLanguage();
            float confidence = langResult.getProbability();
            langDetectResultParcelList.add(new LangDetectParcel(code,confidence));
        }
        final long toc= System.currentTimeMillis();
        SmartLog.i("TimePrint","LangDetect detect spend: " + (toc - tic) + " ms");
        return langDetectResultParcelList;
    }
}

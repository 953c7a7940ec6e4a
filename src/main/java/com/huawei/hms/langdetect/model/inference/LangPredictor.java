/*
 * Runs the loaded model on a text and returns, as an array in model order, only the results whose
 * probability passes the caller's threshold.
 */
package com.huawei.hms.langdetect.model.inference;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class LangPredictor {
    public boolean loaded;

    public LangModel model;

    public LangPredictor() {
        loaded = false;
    }

    public LangResult[] predictLanguages(String text, int count,float threshold) {
        final long tic = System.currentTimeMillis();
        //模型预测
        List<LangResult> results = model.predict(text, count);
        final long toc = System.currentTimeMillis();
        SmartLog.d("MLLangDetect","predict spend: " + (toc - tic) + " ms");
        //过滤语言信息
        List<LangResult> filteredResults = new ArrayList<LangResult>();
        for (LangResult r : results) {
            float probability = r.getProbability();
            // Both limits apply: a result must reach the threshold and also exceed 0.01, so with
            // threshold 0 a result of 0.005 is still dropped.
            if (probability >= threshold && probability > 0.01) {
                filteredResults.add(r);
            }
        }
        LangResult [] langResults = new LangResult[filteredResults.size()];
        int i = 0;
        for (LangResult result: filteredResults) {
            langResults[i] = result;
            i += 1;
        }

        return langResults;
    }
}

/*
 * Asks the service for the similarity of two sentences in the analyzer's language and returns the
 * value from the response, which the analyzer exposes as a Task<Float>.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.SentenceCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.TextCosineSimilarityResp;

import java.util.concurrent.Callable;

/**
 * Implemented as a raw Callable, so call() returns Object; only analyseSentencesSimilarity
 * declares the Float type.
 */
public class SentencesSimilarityTask implements Callable {
    public final MLTextEmbeddingAnalyzer analyzer;
    public final String firstSentence;
    public final String secondSentence;

    public SentencesSimilarityTask(MLTextEmbeddingAnalyzer analyzer, String firstSentence, String secondSentence){
        this.analyzer = analyzer;
        this.firstSentence = firstSentence;
        this.secondSentence = secondSentence;
    }

    @Override
    public Object call() throws Exception {
        SentenceCosineSimilarityReq sentencesSimilarityReq = new SentenceCosineSimilarityReq();
        sentencesSimilarityReq.setFirstSentence(firstSentence);
        sentencesSimilarityReq.setSecondSentence(secondSentence);
        // The language is read from the setting when the task runs, not when it was created.
        sentencesSimilarityReq.setLanguage(analyzer.setting.getLanguage());
        TextCosineSimilarityResp resp = HttpManager.Holder.INSTANCE.requestSentencesSimilarity(sentencesSimilarityReq);
        // A "0" retCode means success; the exception thrown otherwise becomes the failure of the
        // Task the caller holds.
        if ("0".equals(resp.getRetCode())) {
            return resp.getData();
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call analyseSentencesSimilarity error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

/*
 * Asks the service for the similarity of two words in the analyzer's language and returns the
 * response value, which analyseWordsSimilarity types as Task<Float>.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordCosineSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.TextCosineSimilarityResp;

import java.util.concurrent.Callable;

/**
 * A raw Callable, so the result leaves as Object, and only the analyzer's method signature gives
 * it the Float type.
 */
public class WordsSimilarityTask implements Callable {
    public final MLTextEmbeddingAnalyzer analyzer;
    public final String firstWord;
    public final String secondWord;

    public WordsSimilarityTask(MLTextEmbeddingAnalyzer analyzer, String firstWord, String secondWord){
        this.analyzer = analyzer;
        this.firstWord = firstWord;
        this.secondWord = secondWord;
    }

    @Override
    public Object call() throws Exception {
        WordCosineSimilarityReq wordsSimilarityReq = new WordCosineSimilarityReq();
        wordsSimilarityReq.setFirstWord(firstWord);
        wordsSimilarityReq.setSecondWord(secondWord);
        // The language is read from the analyzer's setting when the task runs in the background.
        wordsSimilarityReq.setLanguage(analyzer.setting.getLanguage());
        TextCosineSimilarityResp resp = HttpManager.Holder.INSTANCE.requestWordsSimilarity(wordsSimilarityReq);
        // Only retCode "0" returns data; other codes are logged, and NetworkHelper maps them into
        // the thrown exception.
        if ("0".equals(resp.getRetCode())) {
            return resp.getData();
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call analyseWordsSimilarity error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

/*
 * Sends the word and the requested count with the analyzer's language, and returns the response
 * data, which is the list that the analyzer's Task<List<String>> carries.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.WordTopKSimilarityReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.WordTopKSimilarityResp;

import java.util.concurrent.Callable;

public class SimilarWordsTask implements Callable {
    public final MLTextEmbeddingAnalyzer analyzer;
    public final String word;
    public final int number;

    public SimilarWordsTask(MLTextEmbeddingAnalyzer analyzer, String word, int number){
        this.analyzer = analyzer;
        this.word = word;
        this.number = number;
    }

    @Override
    public Object call() throws Exception {
        WordTopKSimilarityReq similarWordsReq = new WordTopKSimilarityReq();
        similarWordsReq.setWord(word);
        // The count is passed to the service as given; nothing here checks that it is positive.
        similarWordsReq.setNumber(number);
        similarWordsReq.setLanguage(analyzer.setting.getLanguage());
        WordTopKSimilarityResp resp = HttpManager.Holder.INSTANCE.requestSimilarWords(similarWordsReq);
        // Only retCode "0" signals success; other codes are logged with the code and thrown as
        // MLTextEmbeddingException.
        if ("0".equals(resp.getRetCode())) {
            return resp.getData();
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call analyseSimilarWords error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

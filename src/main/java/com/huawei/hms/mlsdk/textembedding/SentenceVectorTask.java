/*
 * Runs one sentence-to-vector request on the background thread that Tasks.callInBackground
 * provides: it fills a request with the sentence and the analyzer's language, sends it through the
 * HttpManager held in Holder.INSTANCE, and returns the vector or throws.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Sentence2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Text2VectorResp;

import java.util.concurrent.Callable;

/**
 * 获取句子向量
 *
 */
public class SentenceVectorTask implements Callable<Float[]> {
    public final MLTextEmbeddingAnalyzer analyzer;
    public final String sentence;

    public SentenceVectorTask(MLTextEmbeddingAnalyzer analyzer, String sentence){
        this.analyzer = analyzer;
        this.sentence = sentence;
    }

    @Override
    public Float[] call() throws Exception {
        Sentence2VectorReq sentence2VectorReq = new Sentence2VectorReq();
        sentence2VectorReq.setSentence(sentence);
        sentence2VectorReq.setLanguage(analyzer.setting.getLanguage());
        Text2VectorResp resp = HttpManager.Holder.INSTANCE.requestSentenceVector(sentence2VectorReq);
        // Only retCode "0" counts as success; any other code, a null one included, is logged and
        // turned into an MLTextEmbeddingException whose message and code NetworkHelper derives
        // from it.
        if ("0".equals(resp.getRetCode())) {
            return resp.getData();
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer","Tasks call analyseSentenceVector error:"+resp.getRetCode() );
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

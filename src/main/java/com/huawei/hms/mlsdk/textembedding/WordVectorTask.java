/*
 * Sends a single word with the analyzer's language to the word-vector request and returns the
 * vector from the response, using the same response type as the sentence vector request.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Text2VectorResp;

import java.util.concurrent.Callable;

/**
 * 获取单词向量
 *
 */
public class WordVectorTask implements Callable<Float[]>{
    public final MLTextEmbeddingAnalyzer analyzer;
    public final String word;

    public WordVectorTask(MLTextEmbeddingAnalyzer analyzer, String word){
        this.analyzer = analyzer;
        this.word = word;
    }

    @Override
    public Float[] call() throws Exception {
        Word2VectorReq word2VectorReq = new Word2VectorReq();
        word2VectorReq.setWord(word);
        word2VectorReq.setLanguage(analyzer.setting.getLanguage());
        Text2VectorResp resp = HttpManager.Holder.INSTANCE.requestWordVector(word2VectorReq);
        //正常
        if ("0".equals(resp.getRetCode())) {
            return resp.getData();
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call analyseWordVector error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

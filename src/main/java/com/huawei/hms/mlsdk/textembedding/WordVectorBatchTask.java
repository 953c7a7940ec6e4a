/*
 * Turns a set of words into a map from each word to its vector with one batched request: the set
 * is frozen into a list, sent with the analyzer's language, and the returned vectors are paired
 * back to words by position.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorBatchReq;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.Word2VectorBatchResp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 获取单词向量_批量
 *
 */
public class WordVectorBatchTask implements Callable{
    public final MLTextEmbeddingAnalyzer analyzer;
    public final Set<String> words;

    public WordVectorBatchTask(MLTextEmbeddingAnalyzer analyzer, Set<String> words){
        this.analyzer = analyzer;
        this.words = words;
    }

    @Override
    public Object call() throws Exception {
        // The list fixes one iteration order of the set; the request and the pairing below both
        // use this same list, so position i names the same word in each.
        List<String> wordList = Arrays.asList(words.toArray(new String[0]));
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "words:"+words.size()+"  wordList:"+wordList.size());
        Word2VectorBatchReq wordsVectorReq = new Word2VectorBatchReq();
        wordsVectorReq.setWords(wordList);
        wordsVectorReq.setLanguage(analyzer.setting.getLanguage());
        Word2VectorBatchResp resp = HttpManager.Holder.INSTANCE.requestWordVectorBatch(wordsVectorReq);
        if ("0".equals(resp.getRetCode())) {
            Map<String, Float[]> map = new HashMap<>();
            List<List<Float>> data = resp.getData();
            // Iterates over the response size; for example, words [a, b] with data [[0.1, 0.2],
            // [0.3, 0.4]] give a→[0.1, 0.2] and b→[0.3, 0.4].
            for (int i = 0; i < data.size(); i++){
                map.put(wordList.get(i), data.get(i).toArray(new Float[0]));
            }
            return map;
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call analyseWordsVector error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

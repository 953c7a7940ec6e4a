/*
 * Gives the public entry point for text embedding: each analyse or get method logs its start and
 * hands a task built with this analyzer to Tasks.callInBackground, so the request runs off the
 * calling thread and the caller gets a Task back. The tasks read the shared setting for the
 * language of every request, and the vocabulary version task calls back into toVocabularyVersion
 * to build the public result.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.DictionaryVersionInformationResp;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.DictionaryVersionVo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文本向量化
 *
 */
public class MLTextEmbeddingAnalyzer {
    /**
     * Every task reads this when it builds its request; its language goes into each call.
     */
    public MLTextEmbeddingSetting setting;

    public MLTextEmbeddingAnalyzer(MLTextEmbeddingSetting setting) {
        this.setting = setting;
    }

    /**
     * Makes a new analyzer on every call; the lock only serializes creation, and nothing is
     * cached.
     */
    public static synchronized MLTextEmbeddingAnalyzer create(MLTextEmbeddingSetting setting) {
        return new MLTextEmbeddingAnalyzer(setting);
    }

    /**
     * Copies version number, dimension and size from the response data; when the data is null, the
     * version object comes back with its fields unset instead of failing.
     */
    public final MLVocabularyVersion toVocabularyVersion(DictionaryVersionInformationResp dictionaryVersionInformationResp) {
        MLVocabularyVersion version = new MLVocabularyVersion();
        DictionaryVersionVo vo = dictionaryVersionInformationResp.getData();
        if (vo != null) {
            version.setVersionNo(vo.getVersionNo());
            version.setDictionaryDimension(vo.getDictionaryDimension());
            version.setDictionarySize(vo.getDictionarySize());
        }
        return version;
    }


    public Task<Float[]> analyseSentenceVector(String sentence) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseSentenceVector begin");
       return Tasks.callInBackground(new SentenceVectorTask(this, sentence));
    }

    public Task<Float> analyseSentencesSimilarity(String firstSentence, String secondSentence) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseSentencesSimilarity begin");
        return Tasks.callInBackground(new SentencesSimilarityTask(this, firstSentence, secondSentence));
    }


    public Task<List<String>> analyseSimilarWords(String word, int number) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseSimilarWords begin");
        return Tasks.callInBackground(new SimilarWordsTask(this, word, number));
    }


    public Task<Float[]> analyseWordVector(String word) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseWordVector begin");
        return Tasks.callInBackground(new WordVectorTask(this, word));
    }

    /**
     * Sends all words in one request; because the input is a Set, the result map has no duplicate
     * keys.
     */
    public Task<Map<String, Float[]>> analyseWordVectorBatch(Set<String> words) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseWordsVector begin");
        return Tasks.callInBackground(new WordVectorBatchTask(this, words));
    }


    public Task<Float> analyseWordsSimilarity(String firstWord, String secondWord) {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "analyseWordsSimilarity begin");
        return Tasks.callInBackground(new WordsSimilarityTask(this, firstWord, secondWord));
    }

    /**
     * 获得词典版本信息
     */
    public Task<MLVocabularyVersion> getVocabularyVersion() {
        SmartLog.i("MLTE_SDK_MLTextEmbeddingAnalyzer", "getVocabularyVersion begin");
        return Tasks.callInBackground(new VocabularyVersionTask(this));
    }

}

/*
 * Fetches the dictionary version for the analyzer's language with a bare request body that carries
 * only the language, then converts the response through the analyzer's toVocabularyVersion.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;
import com.huawei.hms.mlsdk.textembedding.http.entity.resp.DictionaryVersionInformationResp;

import java.util.concurrent.Callable;

public class VocabularyVersionTask implements Callable{
    public final MLTextEmbeddingAnalyzer analyzer;

    public VocabularyVersionTask(MLTextEmbeddingAnalyzer analyzer){
        this.analyzer = analyzer;
    }

    @Override
    public Object call() throws Exception {
        RequstBody requstBody = new RequstBody();
        requstBody.setLanguage(analyzer.setting.getLanguage());
        DictionaryVersionInformationResp resp = HttpManager.Holder.INSTANCE.requestDictionaryVersionInfo(requstBody);
        if ("0".equals(resp.getRetCode())) {
            // Conversion is delegated so that a response without data still yields an
            // MLVocabularyVersion, with its fields unset, instead of an error.
            return this.analyzer.toVocabularyVersion(resp);
        } else {
            SmartLog.e("MLTE_SDK_MLTextEmbeddingAnalyzer", "Tasks call getVocabularyVersion error:"+resp.getRetCode());
            throw new MLTextEmbeddingException(NetworkHelper.toErrorMessage(resp.getRetCode()),
                    NetworkHelper.toErrorCode(resp.getRetCode()));
        }
    }
}

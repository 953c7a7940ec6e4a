package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import com.huawei.hms.mlsdk.textembedding.http.entity.Response;

import lombok.Getter;

/**
 * The cosine similarity of two words or two sentences.
 */
@Getter
public class TextCosineSimilarityResp extends Response {
    private Float data;

    public TextCosineSimilarityResp() {
    }

    public TextCosineSimilarityResp(String retMsg, String retCode) {
        super(retMsg, retCode);
    }
}

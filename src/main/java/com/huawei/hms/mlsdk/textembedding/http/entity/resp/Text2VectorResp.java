package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import com.huawei.hms.mlsdk.textembedding.http.entity.Response;

import lombok.Getter;

/**
 * The vector of a word or a sentence.
 */
@Getter
public class Text2VectorResp extends Response {
    private Float[] data;

    public Text2VectorResp() {
    }

    public Text2VectorResp(String retMsg, String retCode) {
        super(retMsg, retCode);
    }
}

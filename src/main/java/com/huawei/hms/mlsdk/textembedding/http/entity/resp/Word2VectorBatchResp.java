package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import com.huawei.hms.mlsdk.textembedding.http.entity.Response;

import java.util.List;

import lombok.Getter;

/**
 * The vectors of a batch of words, in the order the words were sent.
 */
@Getter
public class Word2VectorBatchResp extends Response {
    private List<List<Float>> data;

    public Word2VectorBatchResp() {
    }

    public Word2VectorBatchResp(String retMsg, String retCode) {
        super(retMsg, retCode);
    }
}

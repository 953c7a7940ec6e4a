/*
 * The service answer whose data lists a word's nearest words, along with the inherited return code
 * and message.
 */
package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import com.huawei.hms.mlsdk.textembedding.http.entity.Response;

import java.util.List;

import lombok.Getter;

/**
 * The nearest words of a word, nearest first.
 */
@Getter
public class WordTopKSimilarityResp extends Response {
    private List<String> data;

    public WordTopKSimilarityResp() {
    }

    /**
     * Takes the message first, then the code. data stays null.
     */
    public WordTopKSimilarityResp(String retMsg, String retCode) {
        super(retMsg, retCode);
    }
}

package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import lombok.Setter;

/**
 * A word and how many of its nearest words are asked for.
 */
@Setter
public class WordTopKSimilarityReq extends RequstBody {
    private String word;

    private int number;
}

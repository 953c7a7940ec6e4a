package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import lombok.Setter;

/**
 * The two sentences whose cosine similarity is asked for.
 */
@Setter
public class SentenceCosineSimilarityReq extends RequstBody {
    private String firstSentence;

    private String secondSentence;
}

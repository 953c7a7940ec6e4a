package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import lombok.Setter;

/**
 * The two words whose cosine similarity is asked for.
 */
@Setter
public class WordCosineSimilarityReq extends RequstBody {
    private String firstWord;

    private String secondWord;
}

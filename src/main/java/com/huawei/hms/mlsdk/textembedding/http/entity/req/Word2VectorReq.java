package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import lombok.Setter;

/**
 * The word whose vector is asked for.
 */
@Setter
public class Word2VectorReq extends RequstBody {
    private String word;
}

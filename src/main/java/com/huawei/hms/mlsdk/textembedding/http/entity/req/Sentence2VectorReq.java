package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import lombok.Setter;

/**
 * The sentence whose vector is asked for.
 */
@Setter
public class Sentence2VectorReq extends RequstBody {
    private String sentence;
}

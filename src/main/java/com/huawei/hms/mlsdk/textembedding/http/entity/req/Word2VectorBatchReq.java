package com.huawei.hms.mlsdk.textembedding.http.entity.req;

import com.huawei.hms.mlsdk.textembedding.http.entity.RequstBody;

import java.util.List;

import lombok.Setter;

/**
 * The words whose vectors are asked for, answered in this order.
 */
@Setter
public class Word2VectorBatchReq extends RequstBody {
    private List<String> words;
}

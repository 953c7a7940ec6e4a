package com.huawei.hms.mlsdk.textembedding.http.entity;

import lombok.Setter;

/**
 * A request to the embedding service: the language of its text.
 */
@Setter
public class RequstBody {
    private String language;
}

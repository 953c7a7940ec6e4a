package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import lombok.Getter;

/**
 * A dictionary's version: its version number, the dimension of its vectors and its number of words.
 */
@Getter
public class DictionaryVersionVo {
    private String versionNo;

    private int dictionaryDimension;

    private int dictionarySize;
}

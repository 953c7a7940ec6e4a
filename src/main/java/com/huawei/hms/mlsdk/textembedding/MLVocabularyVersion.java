package com.huawei.hms.mlsdk.textembedding;

import lombok.Getter;
import lombok.Setter;

/**
 * The version of the service's vocabulary: its version number, the dimension of its vectors and
 * its number of words.
 */
@Getter
@Setter
public class MLVocabularyVersion {
    private String versionNo;

    private int dictionaryDimension;

    private int dictionarySize;
}

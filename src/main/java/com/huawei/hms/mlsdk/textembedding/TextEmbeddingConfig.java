package com.huawei.hms.mlsdk.textembedding;

/**
 * Configuration handed to HttpManager; it holds nothing yet.
 */
public class TextEmbeddingConfig {
}

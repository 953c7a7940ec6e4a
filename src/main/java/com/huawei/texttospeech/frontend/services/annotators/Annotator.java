package com.huawei.texttospeech.frontend.services.annotators;

/**
 * Gives a word its tag, or null when it has none.
 */
public interface Annotator<T> {
    T getTag(String word);
}

package com.huawei.texttospeech.frontend.services.annotators;

import java.util.Map;

/**
 * Tags the words of a dictionary; other words get null.
 */
public class DictAnnotator<T> implements Annotator<T> {
    private final Map<String, T> word2tag;

    public DictAnnotator(Map<String, T> word2tag) {
        this.word2tag = word2tag;
    }

    @Override
    public T getTag(String word) {
        return word2tag.get(word);
    }
}

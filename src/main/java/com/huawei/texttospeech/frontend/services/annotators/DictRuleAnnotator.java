package com.huawei.texttospeech.frontend.services.annotators;

import java.util.Map;

/**
 * Tags a word from a dictionary, by the word itself or else its normal form; a word found in
 * neither gets the rule-based tag, or the default when the rules give none.
 */
public abstract class DictRuleAnnotator<T> implements Annotator<T> {
    private final Map<String, T> word2tag;

    public DictRuleAnnotator(Map<String, T> word2tag) {
        this.word2tag = word2tag;
    }

    public Map<String, T> getWord2tag() {
        return word2tag;
    }

    public abstract String transformToNormalForm(String word);

    public abstract T getDefaultTag();

    public abstract T getOovRuleBasedTag(String word);

    @Override
    public T getTag(String word) {
        T tag = word2tag.get(word);
        if (tag == null) {
            tag = word2tag.get(transformToNormalForm(word));
        }
        if (tag == null) {
            tag = getOovRuleBasedTag(word);
        }
        return tag == null ? getDefaultTag() : tag;
    }
}

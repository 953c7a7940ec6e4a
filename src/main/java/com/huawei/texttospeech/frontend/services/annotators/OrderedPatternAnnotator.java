package com.huawei.texttospeech.frontend.services.annotators;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Tags a word by the first pattern found in it, in the order the patterns were added; null when
 * none is found.
 */
public class OrderedPatternAnnotator<T> implements Annotator<T> {
    private final List<Map.Entry<Pattern, T>> patterns;

    public OrderedPatternAnnotator(List<Map.Entry<Pattern, T>> patterns) {
        this.patterns = patterns;
    }

    public void addOnePattern(Pattern pattern, T tag) {
        patterns.add(new AbstractMap.SimpleImmutableEntry<>(pattern, tag));
    }

    @Override
    public T getTag(String word) {
        return PatternAnnotator.firstFound(patterns, word);
    }
}

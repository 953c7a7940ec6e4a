package com.huawei.texttospeech.frontend.services.annotators;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Tags a word by the first pattern found in it, in the map's order; null when none is found.
 */
public class PatternAnnotator<T> implements Annotator<T> {
    private final Map<Pattern, T> patterns;

    public PatternAnnotator(Map<Pattern, T> patterns) {
        this.patterns = patterns;
    }

    public void addOnePattern(Pattern pattern, T tag) {
        patterns.put(pattern, tag);
    }

    @Override
    public T getTag(String word) {
        return firstFound(patterns.entrySet(), word);
    }

    static <T> T firstFound(Iterable<Map.Entry<Pattern, T>> patterns, String word) {
        for (Map.Entry<Pattern, T> entry : patterns) {
            if (entry.getKey().matcher(word).find()) {
                return entry.getValue();
            }
        }
        return null;
    }
}

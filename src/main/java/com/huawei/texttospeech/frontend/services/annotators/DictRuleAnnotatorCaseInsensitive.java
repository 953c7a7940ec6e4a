/*
 * Copies the dictionary into a case-insensitive sorted map, so the lookups in
 * DictRuleAnnotator.getTag ignore letter case.
 */
package com.huawei.texttospeech.frontend.services.annotators;

import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link DictRuleAnnotator} whose dictionary ignores letter case.
 */
public abstract class DictRuleAnnotatorCaseInsensitive<T> extends DictRuleAnnotator<T> {
    public DictRuleAnnotatorCaseInsensitive(Map<String, T> word2tag) {
        super(caseInsensitive(word2tag));
    }

    private static <T> Map<String, T> caseInsensitive(Map<String, T> word2tag) {
        // With this order, "Haus" and "HAUS" find the same entry. Keys differing only in case
        // merge into one: the first key is kept with the last value. The caller's later changes to
        // its own map are not seen.
        Map<String, T> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        map.putAll(word2tag);
        return map;
    }
}

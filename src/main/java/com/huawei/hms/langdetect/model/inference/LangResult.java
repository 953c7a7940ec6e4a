/*
 * An immutable pair of a language label and a probability; LangModel builds a new one whenever it
 * changes either value.
 */
package com.huawei.hms.langdetect.model.inference;

public class LangResult {
    private final String language;

    private final float probability;

    public LangResult(String language, float probability) {
        this.language = language;
        this.probability = probability;
    }

    public String getLanguage() {
        return language;
    }

    public float getProbability() {
        return probability;
    }
}

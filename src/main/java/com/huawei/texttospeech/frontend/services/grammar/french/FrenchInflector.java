package com.huawei.texttospeech.frontend.services.grammar.french;

/**
 * Finds the singular of a French noun by the regular plural rules: "-eaux", "-eux" and "-oux"
 * lose their x, "-aux" becomes "-al", and a final s is dropped. Other words are kept.
 */
public class FrenchInflector {
    public String getNormalForm(String word) {
        if (word.endsWith("eaux") || word.endsWith("eux") || word.endsWith("oux")) {
            return word.substring(0, word.length() - 1);
        }
        if (word.endsWith("aux")) {
            return word.substring(0, word.length() - 3) + "al";
        }
        if (word.endsWith("s") && word.length() > 1) {
            return word.substring(0, word.length() - 1);
        }
        return word;
    }
}

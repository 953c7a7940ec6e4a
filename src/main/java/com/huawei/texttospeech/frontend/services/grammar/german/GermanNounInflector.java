package com.huawei.texttospeech.frontend.services.grammar.german;

/**
 * Finds the singular of a German noun by the plural endings that tell it: "-innen" and "-nisse"
 * become "-in" and "-nis", "-eln" and "-ern" lose their n, "-en" is dropped, and a final s after
 * a vowel is dropped ("Autos"). Other words are kept.
 */
public class GermanNounInflector {
    public String getNormalForm(String word) {
        if (word.endsWith("innen") || word.endsWith("nisse")) {
            return word.substring(0, word.length() - 3);
        }
        if (word.endsWith("eln") || word.endsWith("ern")) {
            return word.substring(0, word.length() - 1);
        }
        if (word.endsWith("en") && word.length() > 3) {
            return word.substring(0, word.length() - 2);
        }
        if (word.matches(".+[aeiouy]s")) {
            return word.substring(0, word.length() - 1);
        }
        return word;
    }
}

package com.huawei.hms.texttospeech.frontend.services.verbalizers;

import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;

/**
 * Turns entities into words in one language, reading the dictionaries its configuration factory
 * loaded.
 */
public class Verbalizer {
    private final TextPreprocessorConfiguration context;

    public Verbalizer(TextPreprocessorConfiguration context) {
        this.context = context;
    }

    public TextPreprocessorConfiguration context() {
        return context;
    }

    /**
     * An entity starts after the text's start or a character that is no letter, digit, point or
     * comma. No capturing group.
     */
    public String standardPatternStart() {
        return "(?<![\\w.,])";
    }

    /**
     * An entity ends before the text's end or a character that is no letter or digit. No
     * capturing group.
     */
    public String standardPatternEnd() {
        return "(?!\\w)";
    }
}

package com.huawei.tts.voicesynthesizer.configuration;

import java.util.List;
import java.util.Map;

/**
 * The dictionaries a configuration factory loaded that text preprocessing reads.
 */
public class TextPreprocessorConfiguration {
    private final Map<String, Map<String, String>> mathSymbolDict;

    private final Map<String, List<String>> currencyDict;

    public TextPreprocessorConfiguration(Map<String, Map<String, String>> mathSymbolDict,
            Map<String, List<String>> currencyDict) {
        this.mathSymbolDict = mathSymbolDict;
        this.currencyDict = currencyDict;
    }

    /**
     * The arithmetical-expression dictionary: "mathSymbol" and "repeatSymbol", each a regex to its
     * name.
     */
    public Map<String, Map<String, String>> mathSymbolDict() {
        return mathSymbolDict;
    }

    /**
     * A currency symbol to its unit words: singular, plural, fraction singular, fraction plural.
     */
    public Map<String, List<String>> currencyDict() {
        return currencyDict;
    }
}

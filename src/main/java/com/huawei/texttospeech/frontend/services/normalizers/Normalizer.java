package com.huawei.texttospeech.frontend.services.normalizers;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.hms.texttospeech.frontend.services.replacers.AbstractReplacer;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.AbstractMoneyPatternApplier;

import java.util.List;

/**
 * Makes written text speakable: runs the replacers, then the money patterns, each in its given
 * order.
 */
public class Normalizer {
    private final List<? extends AbstractReplacer<?>> replacers;

    private final List<? extends AbstractMoneyPatternApplier> moneyPatterns;

    public Normalizer(List<? extends AbstractReplacer<?>> replacers,
            List<? extends AbstractMoneyPatternApplier> moneyPatterns) {
        this.replacers = replacers;
        this.moneyPatterns = moneyPatterns;
    }

    /**
     * The patterns want a character around an entity, so the text is padded with spaces while
     * they run; runs of spaces left by the replacements become one.
     */
    public TokenizedText normalize(TokenizedText tokenizedText) {
        tokenizedText.text = " " + tokenizedText.text + " ";
        for (AbstractReplacer<?> replacer : replacers) {
            tokenizedText = replacer.replace(tokenizedText);
        }
        for (AbstractMoneyPatternApplier pattern : moneyPatterns) {
            pattern.apply(tokenizedText);
        }
        tokenizedText.text = tokenizedText.text.replaceAll("\\s+", " ").trim();
        return tokenizedText;
    }
}

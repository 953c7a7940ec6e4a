/*
 * Base class for money recognisers. The constructor builds regex fragments from the verbalizer's
 * currency and multiplier tables. A subclass composes its full expression from these fragments and
 * passes it to init, and apply then rewrites each match in place with the text that replaceMatch
 * returns. Subclasses read the currency key back out of a match and look it up in currenciesDict.
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacer;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacerCallback;
import com.huawei.hms.texttospeech.frontend.services.tools.StringToRegexString;
import com.huawei.hms.texttospeech.frontend.services.utils.StringUtils;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract class for applying a pattern to find some money word entities
 */
public abstract class AbstractMoneyPatternApplier {
    
    public final MoneyVerbalizer moneyVerbalizer;
    
    public final String currencySymbolReg;
    
    public final String multiplicationReg;
    
    public final Map<String, List<String>> currenciesDict;
    
    public Pattern pattern;
    
    /**
     * Both arguments must be non-null, or IllegalArgumentException is thrown; baseVerbalizer is
     * only checked here and is not stored.
     */
    public AbstractMoneyPatternApplier(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        if (verbalizer == null) {
            throw new IllegalArgumentException("Null for money Verbalizer");
        }
        this.moneyVerbalizer = verbalizer;
        if (baseVerbalizer == null) {
            throw new IllegalArgumentException("Null for verbalizer");
        }
        
        currenciesDict = verbalizer.context().currencyDict();
        Set<String> currencyTokens = new HashSet<>(currenciesDict.keySet());
        final List<String> quotedCurrencies = new ArrayList<>();
        for (String token : currencyTokens) {
            quotedCurrencies.add(StringToRegexString.run(token));
        }
        // Each currency key is escaped by StringToRegexString, and all keys form one alternation
        // group, so a subclass's match exposes the exact key to look up in currenciesDict.
        currencySymbolReg = new StringBuilder().append("(").append(StringUtils.join("|", quotedCurrencies)).append(")").toString();
        // Multiplier keys are joined without escaping, so they are read as regex syntax.
        multiplicationReg = new StringBuilder().append("(").append(StringUtils.join("|", verbalizer.multiplication2number().keySet())).append(")")
                .toString();
    }
    
    public abstract String replaceMatch(Matcher matcher);
    
    /**
     * init must have run first so that pattern is set; the subclass constructors do this.
     */
    public void apply(TokenizedText tokenizedText) {
        tokenizedText.text = StringReplacer.replace(tokenizedText.text, pattern, new StringReplacerCallback() {
            
            @Override
            public String replace(Matcher match) {
                return replaceMatch(match);
            }
        });
    }
    
    public void init(String regExp) {
        pattern = Pattern.compile(regExp);
    }
}

/*
 * Verbalizes amounts written as a currency symbol followed by unseparated digits and an optional
 * two-digit fraction, such as "$1500.25".
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.util.regex.Matcher;

/**
 * Pattern for extracting money words which have the currency symbol on the left
 * and are made of numbers without space as the thousands separator
 */
public class MoneyPatternLeftRaw extends AbstractMoneyPatternApplier {

    public MoneyPatternLeftRaw(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        // The \W lookbehind and lookahead need a non-word character on both sides, so an amount at
        // the very start or very end of the text is not matched.
        String regExp = new StringBuilder().append("(?<=\\W)")
                .append(currencySymbolReg).append("\\s?").append("(\\d+)")
                .append("((\\.|\\,)(\\d{2}))?(?=\\W)").toString();
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        // For " $12,50 ", group 2 is "12" and group 5 is "50"; a digit run beyond the long range
        // makes parseLong throw.
        long fullVal = Long.parseLong(matcher.group(2));
        Integer fractionalVal = matcher.group(5) == null ? null : Integer.parseInt(matcher.group(5));
        MoneyEntity moneyEntity = new MoneyEntity(currenciesDict.get(matcher.group(1)), fullVal, fractionalVal);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }

}

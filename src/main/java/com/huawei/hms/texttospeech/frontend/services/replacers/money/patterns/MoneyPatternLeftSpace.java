/*
 * Verbalizes amounts written as a currency symbol followed by digits grouped in threes by
 * whitespace, with an optional two-digit fraction.
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.util.regex.Matcher;

/**
 * Pattern for extracting money words which have the currency symbol on the left
 * and are made of numbers with space as the thousands separator
 */
public class MoneyPatternLeftSpace extends AbstractMoneyPatternApplier {

    public MoneyPatternLeftSpace(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        // At least one whitespace-separated group of three digits is required, so "€1234" is left
        // to other patterns while "€1 234 567,89" matches.
        String regExp =
                new StringBuilder().append("(?<=\\W)").append(currencySymbolReg).append("\\s?").append("(\\d{1,3}(\\s\\d{3})+)")
                        .append("((\\.|\\,)(\\d{2}))?(?=\\W)").toString();
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        // Whitespace is stripped before parsing, so "1 234 567" gives 1234567 and group 6 gives 89
        // cents; group 3 only holds the last three-digit group.
        long fullVal = Long.parseLong(matcher.group(2).replaceAll("\\s", ""));
        Integer nonFullVal = matcher.group(6) == null ? null : Integer.parseInt(matcher.group(6));
        MoneyEntity moneyEntity = new MoneyEntity(currenciesDict.get(matcher.group(1)), fullVal, nonFullVal);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }

}

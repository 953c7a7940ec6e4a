/*
 * Verbalizes amounts written as digits, a K or M suffix and then a currency symbol, such as "5K$",
 * between the verbalizer's standard start and end patterns.
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Pattern for extracting money words which have the currency symbol on the right,
 * and are followed by a multi-character ( i.e. 10K )
 */
public class MoneyPatternMultRight extends AbstractMoneyPatternApplier {

    public MoneyPatternMultRight(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        // The currency fragment is wrapped in an extra group, so groups 3 and 4 hold the same
        // symbol.
        String regExp =
                String.format(Locale.ROOT, "%s(\\d+)\\s?(M|K)\\s?(%s)%s", baseVerbalizer.standardPatternStart(), currencySymbolReg,
                        baseVerbalizer.standardPatternEnd());
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        long multiplicationVal;
        // The suffix is matched case-sensitively, so "5k$" is not handled here.
        switch (matcher.group(2)) {
            case "K":
                multiplicationVal = 1000L;
                break;
            case "M":
                multiplicationVal = 1000000L;
                break;
            default:
                multiplicationVal = 1L;
                break;
        }
        long fullVal = Long.parseLong(matcher.group(1));
        // For "5K$", 5 times 1000 gives 5000. The long product wraps without error if it goes past
        // the long range, and no fraction is kept.
        fullVal = fullVal * multiplicationVal;
        MoneyEntity moneyEntity = new MoneyEntity(currenciesDict.get(matcher.group(3)), fullVal, null);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }
}

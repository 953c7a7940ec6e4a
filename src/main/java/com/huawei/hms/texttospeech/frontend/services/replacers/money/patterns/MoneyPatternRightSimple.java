/*
 * Verbalizes amounts written as digits with an optional two-digit fraction followed by a currency
 * symbol, such as "12,99 €", with a non-word character on each side.
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.util.regex.Matcher;

public class MoneyPatternRightSimple extends AbstractMoneyPatternApplier {

    public MoneyPatternRightSimple(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        String regExp = new StringBuilder().append("(?<=\\W)")
                .append("(\\d+)").append("((\\.|\\,)(\\d{2}))?").append("\\s?").append(currencySymbolReg).append("(?=\\W)").toString();
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        // For " 12,99 € ", group 1 is "12", group 4 is "99" and group 5 is the currency key; with
        // no fraction, cents is null.
        long fullVal = Long.parseLong(matcher.group(1));
        Integer cents = matcher.group(4) == null ? null : Integer.parseInt(matcher.group(4));
        MoneyEntity moneyEntity = new MoneyEntity(currenciesDict.get(matcher.group(5)), fullVal, cents);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }

}

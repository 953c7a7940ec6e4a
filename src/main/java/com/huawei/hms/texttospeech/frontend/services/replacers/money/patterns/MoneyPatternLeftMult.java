package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.math.BigDecimal;
import java.util.regex.Matcher;

/**
 * Pattern for extracting money words which have the currency symbol on the left,
 * and are followed by a multi-character ( i.e. 10K )
 */
public class MoneyPatternLeftMult extends AbstractMoneyPatternApplier {

    public MoneyPatternLeftMult(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        // Groups are 1 currency, 2 amount and 5 multiplier word. A space is required before the
        // multiplier.
        String regExp = new StringBuilder()
                .append("(?<=\\W)").append(currencySymbolReg).append("\\s?").append("(\\d+((\\.|\\,)\\d{0,3})?)").append("\\s")
                .append(multiplicationReg).append("(?=\\W)").toString();
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        String balanceStr = matcher.group(2);
        // A comma is read as a decimal point, not a thousands separator. With a multiplier of
        // 1000, "1,5" gives 1500, and longValue below drops any remaining fraction.
        BigDecimal value = new BigDecimal(balanceStr.replaceAll(",", "\\."));
        double multiplication = matcher.group(5) == null ? 1 : moneyVerbalizer.multiplication2number().get(matcher.group(5));
        value = value.multiply(BigDecimal.valueOf(multiplication));
        long fullVal = value.longValue();
        MoneyEntity moneyEntity = new MoneyEntity(currenciesDict.get(matcher.group(1)), fullVal, null);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }
}

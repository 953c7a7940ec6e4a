package com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Pattern for extracting money words which have the currency symbol on the right,
 * and are followed by a multi-character ( i.e. 10K )
 */
public class MoneyPatternRightMult extends AbstractMoneyPatternApplier {

    public MoneyPatternRightMult(MoneyVerbalizer verbalizer, Verbalizer baseVerbalizer) {
        super(verbalizer, baseVerbalizer);
        // Groups are 1 amount, 4 currency and 5 multiplier word. The amount comes before the
        // currency, and the multiplier follows after a space.
        String regExp = new StringBuilder().append("(?<=\\W)")
                .append("(\\d*((\\.|\\,)\\d{0,3})?)").append("\\s?").append(currencySymbolReg).append("\\s").append(multiplicationReg)
                .append("(?=\\W)").toString();
        init(regExp);
    }

    @Override
    public String replaceMatch(Matcher matcher) {
        String balanceStr = matcher.group(1);
        // A comma becomes a decimal point. With a multiplier of 1000, "2,5" gives 2500, and the
        // longValue below truncates toward zero.
        BigDecimal value = new BigDecimal(balanceStr.replaceAll("\\,", "\\."));
        double multiplication = moneyVerbalizer.multiplication2number().get(matcher.group(5));
        value = value.multiply(BigDecimal.valueOf(multiplication));
        List<String> moneyUnitList = currenciesDict.get(matcher.group(4));
        long fullValue = value.longValue();
        MoneyEntity moneyEntity = new MoneyEntity(moneyUnitList, fullValue, null);
        return moneyVerbalizer.verbalizeMoney(moneyEntity);
    }
}

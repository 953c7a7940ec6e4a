package com.huawei.hms.texttospeech.frontend.services.verbalizers.money;

import com.huawei.hms.texttospeech.frontend.services.entities.MoneyEntity;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;

import java.util.List;
import java.util.Map;

/**
 * Says amounts of money with the currency's unit words.
 */
public class MoneyVerbalizer extends Verbalizer {
    private final Map<String, Long> multiplication2number;

    /**
     * @param multiplication2number the language's multiplier words ("million") to their values
     */
    public MoneyVerbalizer(TextPreprocessorConfiguration context, Map<String, Long> multiplication2number) {
        super(context);
        this.multiplication2number = multiplication2number;
    }

    public Map<String, Long> multiplication2number() {
        return multiplication2number;
    }

    /**
     * The whole part with the unit in singular (for 1) or plural, then a fraction other than
     * zero with the fraction unit, e.g. "12 dollars 50 cents".
     */
    public String verbalizeMoney(MoneyEntity money) {
        List<String> units = money.getUnitNames();
        StringBuilder sb = new StringBuilder().append(money.getWhole()).append(' ')
                .append(units.get(money.getWhole() == 1 ? 0 : 1));
        Integer fraction = money.getFraction();
        if (fraction != null && fraction != 0) {
            sb.append(' ').append(fraction).append(' ').append(units.get(fraction == 1 ? 2 : 3));
        }
        return sb.toString();
    }
}

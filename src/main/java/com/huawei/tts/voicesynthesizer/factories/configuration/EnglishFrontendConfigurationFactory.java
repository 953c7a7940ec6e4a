/*
 * Builds the English text-normalization frontend. The base class gets the asset manager and the
 * language code. createConfiguration wraps the inherited arithmetical-expression and currency
 * dictionaries. createNormalizer hands that configuration to one verbalizer, which a math replacer
 * and six money patterns share along with a money verbalizer.
 */
package com.huawei.tts.voicesynthesizer.factories.configuration;

import android.content.res.AssetManager;

import com.huawei.hms.texttospeech.frontend.services.replacers.mathsymbols.MathSymbolReplacer;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternLeftMult;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternLeftRaw;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternLeftSpace;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternMultRight;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternRightMult;
import com.huawei.hms.texttospeech.frontend.services.replacers.money.patterns.MoneyPatternRightSimple;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.money.MoneyVerbalizer;
import com.huawei.texttospeech.frontend.services.normalizers.Normalizer;
import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The English frontend, from the "en" dictionaries in the assets.
 */
public class EnglishFrontendConfigurationFactory extends FrontendConfigurationFactoryBase {
    public static final String LANGUAGE = "en";

    /**
     * This is a public, mutable static map, and it is passed as is to each MoneyVerbalizer, so
     * entries added elsewhere reach every money verbalizer created afterwards.
     */
    public static final Map<String, Long> MULTIPLIERS = new HashMap<>();

    static {
        MULTIPLIERS.put("thousand", 1000L);
        MULTIPLIERS.put("million", 1000000L);
        MULTIPLIERS.put("billion", 1000000000L);
    }

    public EnglishFrontendConfigurationFactory(AssetManager assetManager) {
        super(assetManager, LANGUAGE);
    }

    /**
     * Math first, then the money patterns, those with a multiplier word or thousands groups before
     * the plain ones, which would take their first digits.
     */
    @Override
    public Normalizer createNormalizer() {
        // Each call builds a new configuration and verbalizer, so separate normalizers share the
        // dictionary maps but not these objects.
        Verbalizer verbalizer = new Verbalizer(createConfiguration());
        // The money verbalizer works from the same verbalizer context that the math replacer and
        // the money patterns use.
        MoneyVerbalizer money = new MoneyVerbalizer(verbalizer.context(), MULTIPLIERS);
        // The math stage is a list of exactly one replacer. Arrays.asList keeps the money patterns
        // in the written order, and that order decides which pattern claims an amount first.
        return new Normalizer(Collections.singletonList(new MathSymbolReplacer<>(verbalizer)), Arrays.asList(
                new MoneyPatternLeftMult(money, verbalizer), new MoneyPatternRightMult(money, verbalizer),
                new MoneyPatternMultRight(money, verbalizer), new MoneyPatternLeftSpace(money, verbalizer),
                new MoneyPatternLeftRaw(money, verbalizer), new MoneyPatternRightSimple(money, verbalizer)));
    }

    @Override
    public TextPreprocessorConfiguration createConfiguration() {
        // Each call makes a new configuration over the same inherited dictionary maps, and the
        // constructor does not copy them, so later changes to those maps show through.
        return new TextPreprocessorConfiguration(arithmeticalExpressionDictionary, currencyDictionary);
    }
}

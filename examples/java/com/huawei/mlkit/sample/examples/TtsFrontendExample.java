/*
 * Runs one text-to-speech front-end task, chosen by the first field, on the rest of the input and
 * prints its output. "en" builds an English normalizer from the application's assets, "fr" and
 * "de" build noun annotators over small dictionaries made here, and "th" runs prosody prediction
 * and tag breaking. Any other task prints a usage line instead of failing.
 */
package com.huawei.mlkit.sample.examples;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.texttospeech.frontend.services.annotators.french.FrenchNounMetaAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.german.GermanInflectionTypeAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.german.GermanNounMetaAnnotator;
import com.huawei.texttospeech.frontend.services.grammar.french.FrenchInflector;
import com.huawei.texttospeech.frontend.services.grammar.german.GermanNounInflector;
import com.huawei.texttospeech.frontend.services.thaihandlespecial.ProsodyPredict;
import com.huawei.texttospeech.frontend.services.thaihandlespecial.TouchTagBreak;
import com.huawei.texttospeech.frontend.services.tokens.french.FrenchNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.german.GermanNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramcase.CaseGerman;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;
import com.huawei.tts.voicesynthesizer.factories.configuration.EnglishFrontendConfigurationFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * -Dinput="TASK TEXT", TASK one of: en (normalise English text), fr or de (a noun's gender and
 * number, with a few nouns the host hands in as the dictionary), th (Thai prosody and tag breaks).
 */
@RunWith(RobolectricTestRunner.class)
public class TtsFrontendExample {
    @Test
    public void run() {
        // A limit of 2 keeps the whole TEXT, spaces included, as the second field.
        String[] args = System.getProperty("input", "en 3+4=7 costs $12.50").trim().split("\\s+", 2);
        // With TASK alone the text is empty and is still processed.
        String text = args.length > 1 ? args[1] : "";
        switch (args[0]) {
            case "en":
                // Built on each run from the Robolectric application's assets. normalize receives
                // a TokenizedText, and the text field of its result is printed.
                EnglishFrontendConfigurationFactory factory =
                        new EnglishFrontendConfigurationFactory(RuntimeEnvironment.getApplication().getAssets());
                System.out.println(factory.createNormalizer().normalize(new TokenizedText(text)).text);
                break;
            case "fr":
                // Only two entries are supplied, one singular feminine and one plural masculine,
                // so any other word is outside this dictionary.
                Map<String, FrenchNounMeta> frDict = new HashMap<>();
                frDict.put("eau", new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE));
                frDict.put("yeux", new FrenchNounMeta(GramNumberEuropean.PLURAL, GenderEuropean.MASCULINE));
                FrenchNounMetaAnnotator fr = new FrenchNounMetaAnnotator(new FrenchInflector(), frDict);
                // getTag supplies the gender and gramNumber the number, both for the same text.
                System.out.println(text + ": " + fr.getTag(text).gender() + " " + fr.gramNumber(text));
                break;
            case "de":
                // Each German key maps to a list of metas; here each list holds a single
                // nominative singular entry.
                Map<String, List<GermanNounMeta>> deDict = new HashMap<>();
                deDict.put("Frau", Collections.singletonList(
                        new GermanNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE, CaseGerman.NOMINATIV)));
                deDict.put("Mädchen", Collections.singletonList(
                        new GermanNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.NEUTER, CaseGerman.NOMINATIV)));
                GermanNounMetaAnnotator de = new GermanNounMetaAnnotator(new GermanNounInflector(), deDict);
                // getTag's result is printed whole, and GermanInflectionTypeAnnotator is built
                // with no dictionary.
                System.out.println(text + ": " + de.getTag(text) + ", inflection "
                        + new GermanInflectionTypeAnnotator().getTag(text));
                break;
            case "th":
                // Both Thai steps take the raw text, so the breaks are not computed from the
                // prosody output.
                System.out.println("prosody: " + new ProsodyPredict().predictProsody(text));
                System.out.println("breaks: " + new TouchTagBreak().addTabBreak(text));
                break;
            default:
                // Unknown tasks print a hint instead of throwing, so the test still passes.
                System.out.println("unknown task " + args[0] + ": use en, fr, de or th");
        }
    }
}

/*
 * Checks EnglishFrontendConfigurationFactory against the application's assets. It covers the
 * dictionaries and patterns it loads, the preprocessor configuration it builds, its phonemes
 * extractor, and the normalizer's spelling out of math and money. normalize builds a fresh factory
 * and normalizer on every call and returns the resulting text, so each assertion compares the
 * whole output string.
 */
package com.huawei.tts.voicesynthesizer.factories.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.texttospeech.frontend.services.normalizers.Normalizer;
import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EnglishFrontendConfigurationFactoryTest {
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    private String normalize(String text) {
        Normalizer normalizer = new EnglishFrontendConfigurationFactory(assets).createNormalizer();
        return normalizer.normalize(new TokenizedText(text)).text;
    }

    @Test
    public void loadsEveryEnglishDictionaryAndExtractsPhonemes() {
        EnglishFrontendConfigurationFactory factory = new EnglishFrontendConfigurationFactory(assets);
        assertEquals("abcdefghijklmnopqrstuvwxyz", factory.letters);
        // There are two punctuation patterns: the first must find a match in see ab.12 now, and
        // the second in 12,ab.
        assertEquals(2, factory.punctuationRegexps.size());
        assertTrue(Pattern.compile(factory.punctuationRegexps.get(0)).matcher("see ab.12 now").find());
        assertTrue(Pattern.compile(factory.punctuationRegexps.get(1)).matcher("12,ab").find());
        assertTrue(factory.oneLetterPattern.matcher(" A ").matches());
        assertEquals("doctor", factory.shorteningsDictionary.get("Dr."));
        assertEquals("for example", factory.shorteningsDictionary.get("e.g."));
        assertTrue(factory.acronymList.contains("NASA"));
        assertTrue(factory.acronymNotCapitalList.contains("BBC"));
        assertEquals("kilometres", factory.unitsDict.get("km").get("plural").get(0));
        assertTrue(factory.monthReg2Idx.containsValue(12));
        assertEquals("and", factory.punctuationDictionary.get("&"));
        assertEquals("e", factory.diacriticsDictionary.get("é"));
        // "dict.phone.en" is absent: the common dictionary is taken
        assertEquals(Arrays.asList(1), factory.phoneDictionary.get("AY"));
        assertEquals(Integer.valueOf(1), factory.phonemesReplacements.get("a"));
        TextPreprocessorConfiguration configuration = factory.createConfiguration();
        assertEquals("dollars", configuration.currencyDict().get("$").get(1));
        // read from the assets, not looked for on the file system
        assertEquals("plus", configuration.mathSymbolDict().get("mathSymbol").get("\\+"));
        assertFalse(configuration.mathSymbolDict().get("repeatSymbol").isEmpty());

        // " Ab " gives a and b, while a blank string gives an empty array.
        assertArrayEquals(new String[] {"a", "b"}, factory.createPhonemesExtractor().extract(" Ab "));
        assertEquals(0, factory.createPhonemesExtractor().extract("  ").length);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            assertArrayEquals(new String[] {"i"}, factory.createPhonemesExtractor().extract("I"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aLanguageWithoutItsRequiredEntriesFails() {
        // An anonymous subclass for de with stub factory methods. Constructing it throws
        // NullPointerException because the language lacks entries the base constructor needs.
        assertThrows(NullPointerException.class, () -> new FrontendConfigurationFactoryBase(assets, "de") {
            @Override
            public Normalizer createNormalizer() {
                return null;
            }

            @Override
            public TextPreprocessorConfiguration createConfiguration() {
                return null;
            }
        });
    }

    @Test
    public void spellsOutMathExpressionsAndSymbols() {
        // Operators become words: + is plus, = is equals, * is times and ≈ is approximately. A
        // hyphen between digit groups, as in 555-1234, is left alone.
        assertEquals("3 plus 4 equals 7", normalize("3+4=7"));
        assertEquals("is 2 times 5 ?", normalize("is 2*5 ?"));
        assertEquals("3 plus 4 equals 5 plus 2", normalize("3+4=5+2"));
        assertEquals("x is approximately 3", normalize("x ≈ 3"));
        assertEquals("call 555-1234", normalize("call 555-1234"));
    }

    @Test
    public void spellsOutMoneyInEachPattern() {
        // Each line uses a different money form: the symbol before or after the number, space
        // thousands, a decimal point or comma, and million, thousand or K multipliers. For
        // example, 2,5 thousand is 2500 and 1.234 thousand is 1234. $1 takes the singular dollar,
        // and a trailing full stop is kept.
        assertEquals("costs 12 dollars 50 cents", normalize("costs $12.50"));
        assertEquals("1 dollar", normalize("$1"));
        assertEquals("1234567 euros 50 cents", normalize("€1 234 567,50"));
        assertEquals("5000000 dollars", normalize("$ 5 million"));
        assertEquals("2300000 dollars", normalize("$2.3 million"));
        assertEquals("2500 pounds", normalize("2,5 £ thousand"));
        assertEquals("1234 dollars", normalize("1.234 $ thousand"));
        assertEquals("5000 dollars.", normalize("5K$."));
        assertEquals("12 dollars 50 cents", normalize("12.50 $"));
    }
}

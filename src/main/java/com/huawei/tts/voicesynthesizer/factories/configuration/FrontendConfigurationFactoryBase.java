/*
 * Loads the per-language text-normalization resources of a speech frontend from Android assets
 * into public fields while the object is constructed, and leaves building the normalizer and the
 * configuration to subclasses. The constructor reads two properties files that map keys of the
 * form dict.<kind>.<language> to asset paths, and checks that the required paths are present
 * before opening any dictionary. It then parses each dictionary with one of the shared static
 * parsers. The phonemes dictionary is parsed first because its keys give the letter set that the
 * punctuation regexes and the single-letter pattern are built from. An IOException while loading
 * is rethrown as IllegalStateException, so construction either finishes loading or fails.
 */
package com.huawei.tts.voicesynthesizer.factories.configuration;

import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.texttospeech.frontend.services.normalizers.Normalizer;
import com.huawei.texttospeech.frontend.services.parser.AcronymDictionaryParser;
import com.huawei.texttospeech.frontend.services.parser.AdvancedUnitDictionaryParser;
import com.huawei.texttospeech.frontend.services.parser.MapStringTwiceNestedParser;
import com.huawei.texttospeech.frontend.services.parser.PatternToIntParser;
import com.huawei.texttospeech.frontend.services.parser.PhonemesDictionaryParser;
import com.huawei.texttospeech.frontend.services.parser.ShorteningsDictionaryParser;
import com.huawei.texttospeech.frontend.services.parser.StringToListOfIntsParser;
import com.huawei.texttospeech.frontend.services.parser.StringToListOfStringsParser;
import com.huawei.texttospeech.frontend.services.parser.StringToStringParser;
import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;
import com.huawei.tts.voicesynthesizer.services.PhonemesExtractor;
import com.huawei.tts.voicesynthesizer.utils.StringToIntegerParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Pattern;

public abstract class FrontendConfigurationFactoryBase implements FrontendConfigurationFactory {

    /**
     * Used in place of the requested language for the phone dictionary key when the properties
     * hold no language-specific entry.
     */
    public static final String COMMON_RES = "common";

    /**
     * Prefix joined to every relative path read from the properties files, so a property value p
     * is opened as the asset frontend/p.
     */
    public static final String FRONTEND_PATH = "frontend/";
    /**
     * First segment of every dictionary key; for the kind "unit" and language "en" the key looked
     * up is "dict.unit.en".
     */
    public static final String KEY_PREFIX = "dict";

    /**
     * The parsers below are static and share this one mapper, so every instance of every subclass
     * uses the same parser objects.
     */
    public final static ObjectMapper OBJ_MAPPER = new ObjectMapper();
    public final static AdvancedUnitDictionaryParser ADVANCED_UNIT_DICTIONARY_PARSER =
            new AdvancedUnitDictionaryParser(OBJ_MAPPER);

    public final static StringToListOfStringsParser STRING_TO_LIST_OF_STRING_PARSER =
            new StringToListOfStringsParser(OBJ_MAPPER);
    public final static AcronymDictionaryParser ACRONYM_DICTIONARY_PARSER = new AcronymDictionaryParser();
    public final static PhonemesDictionaryParser PHONEMES_DICTIONARY_PARSER =
            new PhonemesDictionaryParser(OBJ_MAPPER);
    public final static ShorteningsDictionaryParser SHORTENING_DICTIONARY_PARSER =
            new ShorteningsDictionaryParser();
    public final static PatternToIntParser PATTERN_TO_INT_PARSER = new PatternToIntParser(OBJ_MAPPER);
    public final static StringToStringParser STRING_TO_STRING_PARSER = new StringToStringParser(OBJ_MAPPER);

    public final static MapStringTwiceNestedParser MAP_STRING_TWICE_NESTED_PARSER = new MapStringTwiceNestedParser(
            OBJ_MAPPER);

    public final static StringToIntegerParser STRING_TO_INTEGER_PARSER = new StringToIntegerParser(OBJ_MAPPER);
    public final static StringToListOfIntsParser STRING_TO_LIST_OF_INTS_PARSER =
            new StringToListOfIntsParser(OBJ_MAPPER);

    public final AssetManager assetManager;

    public List<String> acronymList;
    public List<String> acronymNotCapitalList;
    public Map<String, String> phonemesDictionary;
    public Map<String, String> shorteningsDictionary;
    public Map<Pattern, Integer> monthReg2Idx;
    /**
     * Initialized by a field initializer, which runs before the constructor body, so the list
     * already exists when the loader appends its two patterns.
     */
    public List<String> punctuationRegexps = new ArrayList<>();
    public Pattern oneLetterPattern;
    public Map<String, List<String>> currencyDictionary;
    public Map<String, Map<String, String>> arithmeticalExpressionDictionary;
    public Map<String, Map<String, List<String>>> unitsDict;
    public Map<String, String> diacriticsDictionary;
    public Map<String, List<Integer>> phoneDictionary;

    public Map<String, Integer> phonemesReplacements;

    /**
     * Holds the phonemes dictionary keys joined without separators, for use inside regex character
     * classes.
     */
    public String letters;
    /**
     * Only the path is stored and no file is opened for it here; it is null when the properties
     * hold no dict.nounDict.<language> key.
     */
    public String nounDictPath;

    public Map<String, String> punctuationDictionary;

    /**
     * Loading runs inside this constructor, before any subclass constructor body, so subclass
     * instance fields are not yet set while the dictionaries are read.
     */
    public FrontendConfigurationFactoryBase(AssetManager assetManager, String language) {
        this.assetManager = assetManager;
        loadFrontendContext(language);
    }

    private void loadFrontendContext(String language) {
        try (final InputStream supportedLanguageStream = assetManager.open(FRONTEND_PATH
                + "supportedLanguages.properties");
             final InputStream languageDictionariesStream = assetManager.open(FRONTEND_PATH
                     + "languagesDictionaries.properties")) {
            // Both files load into one Properties object, so a key in
            // languagesDictionaries.properties replaces the same key from
            // supportedLanguages.properties.
            final Properties properties = new Properties();
            properties.load(supportedLanguageStream);
            properties.load(languageDictionariesStream);

            final String unitPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "unit", language));
            final String acronymPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "acronym", language));
            final String acronymNotCapitalPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "acronymNotCapital", language));
            final String phonemesPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "phonemes", language));
            final String shorteningsPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "shortenings", language));
            final String monthReg2IdxPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "monthReg2Idx", language));
            final String specialSymbolsPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "specialSymbols", language));
            final String currenciesPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "currencies", language));
            final String diacriticsDictionaryPath = properties.getProperty(String
                    .format(Locale.ROOT, "%s.%s.%s", KEY_PREFIX, "diacritics", language));
            final String phonePath;
            // Falls back to the shared entry, e.g. with no "dict.phone.fr" key the value of
            // "dict.phone.common" is used.
            if (properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s", KEY_PREFIX, "phone", language)) == null) {
                phonePath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                        KEY_PREFIX, "phone", COMMON_RES));
            } else {
                phonePath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                        KEY_PREFIX, "phone", language));
            }
            String arithmeticalExpressionPath;
            // An absent key becomes "" rather than null, so this path passes the null check below
            // and later takes the empty-path branch.
            if (properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s", KEY_PREFIX, "arithmetical_expression_data", language)) == null) {
                arithmeticalExpressionPath = "";
            } else {
                arithmeticalExpressionPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s", KEY_PREFIX, "arithmetical_expression_data", language));
            }
            nounDictPath = properties.getProperty(String.format(Locale.ROOT, "%s.%s.%s",
                    KEY_PREFIX, "nounDict", language));
            // The map keys are only labels; requireNonNull throws NullPointerException, which the
            // IOException handler does not catch, so a missing required path ends construction
            // before any dictionary file is opened.
            for (Map.Entry<String, String> entry : new HashMap<String, String>() {
                public static final long serialVersionUID = 1209550840364642043L;

                {
                    put("unit", unitPath);
                    put("acronym", acronymPath);
                    put("acronymNotCapital", acronymNotCapitalPath);
                    put("phonemes", phonemesPath);
                    put("shortenings", shorteningsPath);
                    put("monthReg2Idx", monthReg2IdxPath);
                    put("specialSymbols", specialSymbolsPath);
                    put("currencies", currenciesPath);
                    put("phone", phonePath);
                    put("arithmeticalExpression", arithmeticalExpressionPath);
                    put("diacriticsDictionary", diacriticsDictionaryPath);
                }
            }.entrySet()) {
                Objects.requireNonNull(entry.getValue());
            }

            // load phonemesDictionaries
            final String phonemesCommonPath = FRONTEND_PATH + phonemesPath;
            // The base phonemes file is required: failing to open it is an IOException that ends
            // construction.
            try (InputStream stream = assetManager.open(phonemesCommonPath)) {
                phonemesDictionary = PHONEMES_DICTIONARY_PARSER.getPhonemesMapFromFile(stream);
            }
            // An optional overlay named with an _android suffix is merged over the base; putAll
            // lets an overlay entry replace a base entry with the same key, and an IOException
            // here is only logged.
            try {
                phonemesDictionary.putAll(PHONEMES_DICTIONARY_PARSER
                        .getPhonemesMapFromFile(assetManager.open(toAndroidResource(phonemesCommonPath))));
            } catch (IOException e) {
                SmartLog.e("FrontendConfigurationFactoryBase", "IOException" + e.getMessage());
            }
            // Runs after the overlay merge so its keys are included; keys a, b, c print as "[a, b,
            // c]", become "[abc]" here, and the next line strips the brackets to "abc".
            letters = phonemesDictionary.keySet().toString().replaceAll(", ", "");
            letters = letters.substring(1, letters.length() - 1);

            // Matches a space- or start-delimited token whose part before one of ,.!?;: ends with
            // a letter, e.g. "end.2"; groups 2, 3 and 4 hold the left part, the mark and the right
            // part.
            punctuationRegexps.add("(?i)(?<=(\\A| ))([" + letters + "0-9]*["
                    + letters + "])([,.!?;:])([" + letters + "0-9]+)(\\z| )");
            // The mirror case: the part after the mark must start with a letter, e.g. "2.next";
            // "12.5" matches neither pattern because both sides are digits only.
            punctuationRegexps.add("(?i)(?<=(\\A| ))([" + letters + "0-9]+)([,.!?;:])(["
                    + letters + "][" + letters + "0-9]*)(\\z| )");

            // Matches a whole string made of one letter with optional surrounding spaces,
            // case-insensitive, e.g. " B ".
            oneLetterPattern = Pattern.compile("(?i)^[ ]*[" + letters + "][ ]*$");

            // load shorteningsDictionaries
            final String shorteningsCommonPath = FRONTEND_PATH + shorteningsPath;
            // Same scheme as the phonemes: the base shortenings file is required and the _android
            // overlay is optional and wins on duplicate keys.
            try (InputStream stream = assetManager.open(shorteningsCommonPath)) {
                shorteningsDictionary = SHORTENING_DICTIONARY_PARSER.parseShorteningsFile(stream);
            }
            try {
                shorteningsDictionary.putAll(SHORTENING_DICTIONARY_PARSER
                        .parseShorteningsFile(assetManager.open(toAndroidResource(shorteningsCommonPath))));
            } catch (IOException e) {
                SmartLog.e("FrontendConfigurationFactoryBase", "IOException" + e.getMessage());
            }
            // load unitsDictionaries
            final String unitsCommonPath = FRONTEND_PATH + unitPath;
            // From here on each dictionary is read from its single file only, with no _android
            // overlay.
            try (InputStream stream = assetManager.open(unitsCommonPath)) {
                unitsDict = ADVANCED_UNIT_DICTIONARY_PARSER.getAdvancedUnitMapFromFile(stream);
            }
            //load acronymDictionaries
            final String acronymCommonPath = FRONTEND_PATH + acronymPath;
            try (InputStream stream = assetManager.open(acronymCommonPath)) {
                acronymList = ACRONYM_DICTIONARY_PARSER.parseAcronymFile(stream);
            }
            //load acronymNotCapitalDictionaries
            final String acronymNotCapitalCommonPath = FRONTEND_PATH + acronymNotCapitalPath;
            // Uses the same parser as the acronym list, only on a different file.
            try (InputStream stream = assetManager.open(acronymNotCapitalCommonPath)) {
                acronymNotCapitalList = ACRONYM_DICTIONARY_PARSER.parseAcronymFile(stream);
            }
            //load monthReg2Idx
            final String monthReg2IdxCommonPath = FRONTEND_PATH + monthReg2IdxPath;
            try (InputStream stream = assetManager.open(monthReg2IdxCommonPath)) {
                monthReg2Idx = PATTERN_TO_INT_PARSER.getMapFromFile(stream);
            }
            //load punctuationDictionary
            final String specialSymbolsCommonPath = FRONTEND_PATH + specialSymbolsPath;
            try (InputStream stream = assetManager.open(specialSymbolsCommonPath)) {
                punctuationDictionary = STRING_TO_STRING_PARSER.getMapFromFile(stream);
            }
            //load currencyDictionary
            final String currenciesCommonPath = FRONTEND_PATH + currenciesPath;
            try (InputStream stream = assetManager.open(currenciesCommonPath)) {
                currencyDictionary = STRING_TO_LIST_OF_STRING_PARSER.getUnitMapFromFile(stream);
            }
            //load arithmeticalExpressionDictionary

            try {
                // Read from the assets like the other dictionaries; an empty path gives an empty one.
                if (!arithmeticalExpressionPath.isEmpty()) {
                    arithmeticalExpressionDictionary = MAP_STRING_TWICE_NESTED_PARSER.getMapFromFile(assetManager.open(FRONTEND_PATH + arithmeticalExpressionPath));
                } else {
                    arithmeticalExpressionDictionary = MAP_STRING_TWICE_NESTED_PARSER.getMapFromFile("");
                }
            } catch (URISyntaxException e) {
                // Converted to IOException so that it reaches the outer handler and becomes an
                // IllegalStateException like the other load failures.
                throw new IOException("Unable to load arithmeticalExpressionDict", e);
            }
            //load diacriticsDictionary
            final String diacriticsCommonPath = FRONTEND_PATH + diacriticsDictionaryPath;
            try (InputStream stream = assetManager.open(diacriticsCommonPath)) {
                diacriticsDictionary = STRING_TO_STRING_PARSER.getMapFromFile(stream);
            }
            //load phoneDictionary
            final String phoneCommonPath = FRONTEND_PATH + phonePath;
            // phonePath may be the common entry, so several languages can load the same phone
            // dictionary.
            try (InputStream stream = assetManager.open(phoneCommonPath)) {
                phoneDictionary = STRING_TO_LIST_OF_INTS_PARSER.getUnitMapFromFile(stream);
            }
            //creating hashmap between the language's characters and their ids
            final String replacementsCommonPath = FRONTEND_PATH + language + "/char2id.json";
            // This path comes from the language name, not from the properties, e.g. "en" opens
            // "frontend/en/char2id.json"; a missing file ends construction.
            try (InputStream stream = assetManager.open(replacementsCommonPath)) {
                phonemesReplacements = STRING_TO_INTEGER_PARSER.getMapFromFile(stream);
            }
        } catch (IOException e) {
            // Unchecked, so callers of the constructor need no throws clause; the cause keeps the
            // original IOException.
            throw new IllegalStateException("Unable to load frontend context", e);
        }
    }

    /**
     * Inserts "_android" before the last dot, e.g. "frontend/en/x.json" becomes
     * "frontend/en/x_android.json"; a path with no dot makes lastIndexOf return -1 and substring
     * throw StringIndexOutOfBoundsException.
     */
    public static String toAndroidResource(String path) {
        final int index = path.lastIndexOf('.');
        return String.format(Locale.ROOT, "%s_android%s", path.substring(0, index), path.substring(index));
    }

    @Override
    public PhonemesExtractor createPhonemesExtractor() {
        // Each call returns a new stateless extractor; a null word throws NullPointerException at
        // trim.
        return new PhonemesExtractor() {
            @Override
            public String[] extract(String word) {
                // Each UTF-16 char of the trimmed, lower-cased word becomes one phoneme, e.g. " Ab
                // " gives ["a", "b"]. A blank word gives an empty array. Lower-casing uses
                // Locale.ROOT, so the device's locale does not change the result.
                word = word.trim();
                char[] chars = word.toLowerCase(Locale.ROOT).toCharArray();
                String[] phonemes = new String[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    phonemes[i] = String.valueOf(chars[i]);
                }
                return phonemes;
            }
        };
    }

    /**
     * Implemented per language; by the time it can be called on a constructed object, the fields
     * above have been filled.
     */
    @Override
    public abstract Normalizer createNormalizer();

    @Override
    public abstract TextPreprocessorConfiguration createConfiguration();

}

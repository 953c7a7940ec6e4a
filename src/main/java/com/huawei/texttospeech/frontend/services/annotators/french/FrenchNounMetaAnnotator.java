/*
 * Assigns gender and number metadata to French nouns, using dictionary entries through
 * DictRuleAnnotator and, for words outside the dictionary, ending tables that are checked
 * masculine first, with masculine singular as the fallback. gramNumber guesses number on its own,
 * from the dictionary entry or from the word's ending. Normal forms come from the injected
 * FrenchInflector. The constructor also builds a regex annotator whose endings mirror the static
 * tables.
 */
package com.huawei.texttospeech.frontend.services.annotators.french;

import com.huawei.texttospeech.frontend.services.annotators.DictRuleAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.PatternAnnotator;
import com.huawei.texttospeech.frontend.services.grammar.french.FrenchInflector;
import com.huawei.texttospeech.frontend.services.tokens.french.FrenchNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;
import com.huawei.texttospeech.frontend.services.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The type French noun meta annotator.
 */
public class FrenchNounMetaAnnotator extends DictRuleAnnotator<FrenchNounMeta> {

    /**
     * Appended to each ending of MASC_ENDS_S and FEM_ENDS_S in getOovRuleBasedTag, so "fleur" and
     * "fleurs" match the same entry; it is also one of the PLURAL_ENDINGS.
     */
    public static final String S_ENDINS = "s";

    public static final String AUX = "aux";

    /**
     * Shared instances used as regex tags and as the default; getOovRuleBasedTag builds new
     * objects with the same values instead.
     */
    public static final FrenchNounMeta FRENCH_NOUN_META_SINGULAR_MASCULINE = new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE);

    public static final FrenchNounMeta FRENCH_NOUN_META_SINGULAR_FEMININE = new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE);

    /**
     * Iteration order comes from Utils.lengthComparator, but within each group of
     * getOovRuleBasedTag every match returns the same tag, so that order does not change the
     * result.
     */
    public static final Set<String> FEM_ENDS_S = new TreeSet<>(Utils.lengthComparator());

    public static final Set<String> FEM_ENDS_NO_S;

    public static final Set<String> MASC_ENDS_S;

    public static final Set<String> MASC_ENDS_NO_S;

    /**
     * Natural string order; since any match returns PLURAL, order is irrelevant, and "s" and "x"
     * already cover the longer "ous", "eux" and "aux".
     */
    public static final Set<String> PLURAL_ENDINGS = new TreeSet<>();

    /**
     * These win over PLURAL_ENDINGS because gramNumber checks them first: "progrès" ends with "s"
     * but yields SINGULAR, as does "virus".
     */
    public static final Set<String> SINGULAR_ENDINGS_EXCEPTIONS = new TreeSet<>();

    static {
        Collections.addAll(FEM_ENDS_S, "euille", "ouille", "aille", "aison", "eille", "prise", "aise", "ance", "anse", "asse",
                "elle", "ence", "erie", "erle", "erte", "esse", "ette", "eure", "ille", "ique", "oire", "onde",
                "orte", "otte", "rice", "ade", "ame", "eur", "gue", "ine", "ion", "ise", "nne", "oie", "ote",
                "rte", "ude", "ure", "ute", "ère", "ie", "oi", "té", "ue", "ée"
        );

        FEM_ENDS_NO_S = new TreeSet<>(Utils.lengthComparator());
        Collections.addAll(FEM_ENDS_NO_S, "oix");

        MASC_ENDS_S = new TreeSet<>(Utils.lengthComparator());
        Collections.addAll(MASC_ENDS_S, "phone", "scope", "arme", "euil", "iste", "ment", "ouil", "teur", "age", "ail", "ard", "are", "art", "ate", "aud", "bre", "eil",
                "ien", "ier", "kel", "lon", "non", "oir", "ome", "ron", "sme", "ton", "vre", "çon", "al", "an", "ar", "at", "ed", "er", "et", "eu", "ge", "in", "it", "ot", "ou", "ur", "ut", "yn",
                "ât", "c", "d", "g", "i", "k", "m", "o", "t", "u", "h", "é");

        MASC_ENDS_NO_S = new TreeSet<>(Utils.lengthComparator());
        Collections.addAll(MASC_ENDS_NO_S, "eaux", "aux", AUX, "eau", "eux", "au", "ez", "is", "ix", "iz", "us", "ux");

        Collections.addAll(PLURAL_ENDINGS, S_ENDINS, "x", "z", AUX, "ous", "eux");
        Collections.addAll(SINGULAR_ENDINGS_EXCEPTIONS, "ès", "us");
    }

    /**
     * Holds two suffix regexes, mapped to the feminine and masculine singular tags, registered in
     * the constructor.
     */
    public PatternAnnotator<FrenchNounMeta> genderPatternAnnotator;

    public final FrenchInflector inflector;

    /**
     * Public and mutable; getDefaultTag returns whatever it holds at call time.
     */
    public FrenchNounMeta localDefaultTag = FRENCH_NOUN_META_SINGULAR_MASCULINE;

    /**
     * Instantiates a new French noun meta annotator.
     *
     * @param wordToTagMap the word to tag map
     * @param inflector    the inflector
     */
    public FrenchNounMetaAnnotator(FrenchInflector inflector, Map<String, FrenchNounMeta> wordToTagMap) {
        super(wordToTagMap);
        // A null inflector fails here with NullPointerException instead of later in
        // transformToNormalForm.
        this.inflector = Objects.requireNonNull(inflector);

        genderPatternAnnotator = new PatternAnnotator<>(new HashMap<>());
        // The alternatives are the FEM_ENDS_S endings, each allowing a trailing plural s, plus
        // "oix".
        Pattern femininePattern = Pattern.compile("(("
                + "euille|ouille|eille|prise|aison|aille"
                + "|onde|esse|erte|orte|eure|ille|oire"
                + "|aise|asse|ette|ique|otte|elle|ance|anse|ence|ade|ame|rte|ion|gue|ote|ute|oie|ude"
                + "|eur|nne|ine|ise|ure|ue|oi|ée|té|ie|rice|erie|erle|ère)s?)"
                + "|(oix)$");
        genderPatternAnnotator.addOnePattern(femininePattern, FRENCH_NOUN_META_SINGULAR_FEMININE);

        // Endings close to MASC_ENDS_S with an optional s, followed by the MASC_ENDS_NO_S endings.
        Pattern masculinePattern = Pattern.compile("(("
                + "phone|scope|teur|ment|arme|euil|ouil|iste"
                + "|kel|bre|vre|aud|ard|art|are|ier|lon|oir|non|çon|ome|ate|ron|sme|ton|age"
                + "|ien|ail|eil|oir|ât|ot|ar|al|in|an|eu|ut|at|ge|ur|it|er|ed|et|m|c|k|i|d|g|t|u|o|é)s?)$"
                + "|(eaux|aux|" + AUX + "|eux|au|eau|iz|ez|ix|us|is|ux)$");
        genderPatternAnnotator.addOnePattern(masculinePattern, FRENCH_NOUN_META_SINGULAR_MASCULINE);
    }

    /**
     * Gets word to gender map.
     *
     * @return word to gender map
     */
    public HashMap<String, GenderEuropean> getWordToGenderMap() {
        // A fresh map each call, keyed like the dictionary, keeping only gender and dropping
        // number.
        HashMap<String, GenderEuropean> res = new HashMap<>();

        for (Map.Entry<String, FrenchNounMeta> wordToTag : getWord2tag().entrySet()) {
            res.put(wordToTag.getKey(), wordToTag.getValue().gender());
        }

        return res;
    }

    /**
     * Gets grammatical number
     *
     * @param word a word
     * @return grammatical number
     */
    public GramNumberEuropean gramNumber(String word) {
        Map<String, FrenchNounMeta> word2tag = getWord2tag();

        // An exact dictionary key overrides every ending rule.
        if (word2tag.containsKey(word)) {
            return word2tag.get(word).getNumber();
        }

        // Singular exceptions are checked before the plural endings
        for (String sing : SINGULAR_ENDINGS_EXCEPTIONS) {
            if (word.endsWith(sing)) {
                return GramNumberEuropean.SINGULAR;
            }
        }
        // Example: "chevaux" is not an exception and ends with "aux" (and "x"), so it yields
        // PLURAL.
        for (String plur : PLURAL_ENDINGS) {
            if (word.endsWith(plur)) {
                return GramNumberEuropean.PLURAL;
            }
        }

        // Nothing matched, as for "maison" or an empty string, so singular is assumed.
        return GramNumberEuropean.SINGULAR;
    }

    @Override
    public String transformToNormalForm(String word) {
        return inflector.getNormalForm(word);
    }


    @Override
    public FrenchNounMeta getDefaultTag() {
        return localDefaultTag;
    }

    @Override
    public FrenchNounMeta getOovRuleBasedTag(String word) {
        // Masculine endings, optionally followed by plural s
        for (String end : MASC_ENDS_S) {
            if (word.endsWith(end) || word.endsWith(end + S_ENDINS)) {
                return new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE);
            }
        }

        // Masculine endings without plural s
        for (String end : MASC_ENDS_NO_S) {
            // Number is always SINGULAR in this method, even for "chevaux" matched by "aux";
            // gramNumber is the separate number check.
            if (word.endsWith(end)) {
                return new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE);
            }
        }

        // Feminine endings, optionally followed by plural s
        for (String end : FEM_ENDS_S) {
            if (word.endsWith(end) || word.endsWith(end + S_ENDINS)) {
                return new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE);
            }
        }
        // Feminine endings without plural s
        for (String end : FEM_ENDS_NO_S) {
            if (word.endsWith(end)) {
                return new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE);
            }
        }
        // if nothing was found
        return new FrenchNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE);
    }
}

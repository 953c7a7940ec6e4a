/*
 * Tags German nouns with a list of number, gender and case readings, taken from a case-insensitive
 * dictionary through the parent class or, for unknown words, from suffix regexes and "Ge" prefix
 * regexes. Every rule-based or default reading uses one of six shared nominative constants. The
 * list type lets a dictionary word carry several readings. getWordToGenderMap flattens the
 * dictionary to the gender of each word's first reading.
 */
package com.huawei.texttospeech.frontend.services.annotators.german;

import com.huawei.texttospeech.frontend.services.annotators.DictRuleAnnotatorCaseInsensitive;
import com.huawei.texttospeech.frontend.services.annotators.OrderedPatternAnnotator;
import com.huawei.texttospeech.frontend.services.grammar.german.GermanNounInflector;
import com.huawei.texttospeech.frontend.services.tokens.german.GermanNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramcase.CaseGerman;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The type German noun meta annotator.
 */
public class GermanNounMetaAnnotator extends DictRuleAnnotatorCaseInsensitive<List<GermanNounMeta>> {

    /**
     * Patterns are appended in constructor order: masculine, neuter, feminine, then the two "Ge"
     * prefix rules.
     */
    public OrderedPatternAnnotator<GermanNounMeta> genderPatternAnnotator;

    public GermanNounInflector inflector;

    /**
     * All six constants are nominative, so rule-based tags never carry another case.
     */
    public static final GermanNounMeta GERMAN_NOUN_META_SINGULAR_MASCULINE_NOM = new GermanNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE, CaseGerman.NOMINATIV);

    public static final GermanNounMeta GERMAN_NOUN_META_SINGULAR_FEMININE_NOM = new GermanNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.FEMININE, CaseGerman.NOMINATIV);

    public static final GermanNounMeta GERMAN_NOUN_META_SINGULAR_NEUTER_NOM = new GermanNounMeta(GramNumberEuropean.SINGULAR, GenderEuropean.NEUTER, CaseGerman.NOMINATIV);

    public static final GermanNounMeta GERMAN_NOUN_META_PLURAL_MASCULINE_NOM = new GermanNounMeta(GramNumberEuropean.PLURAL, GenderEuropean.MASCULINE, CaseGerman.NOMINATIV);

    public static final GermanNounMeta GERMAN_NOUN_META_PLURAL_FEMININE_NOM = new GermanNounMeta(GramNumberEuropean.PLURAL, GenderEuropean.FEMININE, CaseGerman.NOMINATIV);

    public static final GermanNounMeta GERMAN_NOUN_META_PLURAL_NEUTER_NOM = new GermanNounMeta(GramNumberEuropean.PLURAL, GenderEuropean.NEUTER, CaseGerman.NOMINATIV);

    /**
     * Public and mutable; getDefaultTag wraps its current value.
     */
    public GermanNounMeta localDefaultTag = GERMAN_NOUN_META_SINGULAR_NEUTER_NOM;

    public GermanNounMetaAnnotator(GermanNounInflector inflector, Map<String, List<GermanNounMeta>> wordToTagXMLMap) {
        super(wordToTagXMLMap);
        // A null inflector fails here with NullPointerException rather than in
        // transformToNormalForm.
        this.inflector = Objects.requireNonNull(inflector);

        genderPatternAnnotator = new OrderedPatternAnnotator<>(new ArrayList<>());
        // Masculine noun patterns
        Pattern singularMasculinePattern = Pattern.compile("(ismus|graph|lingsoph|ich|eur|ier|ist|ent|ant|nom|tag|log|loge|er|ig|us|or|är|ar|el|al|at)$");
        // Suffix-anchored, e.g. "Lehrer" via "er" and "Kapitalismus" via "ismus" or "us".
        genderPatternAnnotator.addOnePattern(singularMasculinePattern, GERMAN_NOUN_META_SINGULAR_MASCULINE_NOM);
        Pattern pluralMasculinePattern = Pattern.compile("(graphen|sophen|linge|isten|enten|anten|logen|iche|oren|eure|iere|aten|tage|loge|ige|are|ale)$");
        // Plural counterparts such as "Polizisten" via "isten"; "loge" appears in both masculine
        // patterns.
        genderPatternAnnotator.addOnePattern(pluralMasculinePattern, GERMAN_NOUN_META_PLURAL_MASCULINE_NOM);

        //Neuter nouns
        Pattern singularNeuterPattern = Pattern.compile("(lein|chen|ment|land|stel|nis|sal|sel|ium|ett|tel|um)$");
        // E.g. "Mädchen" via "chen", "Zeugnis" via "nis".
        genderPatternAnnotator.addOnePattern(singularNeuterPattern, GERMAN_NOUN_META_SINGULAR_NEUTER_NOM);
        Pattern pluralNeuterPattern = Pattern.compile("(nisse|mente|seln)$");
        genderPatternAnnotator.addOnePattern(pluralNeuterPattern, GERMAN_NOUN_META_PLURAL_NEUTER_NOM);

        //Feminine nouns
        Pattern singularFemininePattern = Pattern.compile("(schaft|ienin|ette|tion|itis|age|tät|üre|ive|lle|ung|äne|ade|anz|enz|ie|ik|ur|it|ei|a)$");
        // E.g. "Zeitung" via "ung"; the bare "a" also catches words like "Firma".
        genderPatternAnnotator.addOnePattern(singularFemininePattern, GERMAN_NOUN_META_SINGULAR_FEMININE_NOM);
        Pattern pluralFemininePattern = Pattern.compile("(schaften|tionen|eiten|aisen|änen|etten|ungen|täten|enzen|anzen|ieren|llen|agen|üren|iken|eien|iven|uren|aden|ien)$");
        // E.g. "Zeitungen" via "ungen".
        genderPatternAnnotator.addOnePattern(pluralFemininePattern, GERMAN_NOUN_META_PLURAL_FEMININE_NOM);

        // Needs a capital "Ge", at least one more character, then "en"; "Gelegenheiten" also
        // matches the plural feminine "eiten", so its tag rests on how OrderedPatternAnnotator
        // picks among matches.
        Pattern genPluralNeuterPattern = Pattern.compile("^(Ge).+(en)$");
        genderPatternAnnotator.addOnePattern(genPluralNeuterPattern, GERMAN_NOUN_META_PLURAL_NEUTER_NOM);
        // Prefix only: any word starting with capital "Ge", such as "Geschenk"; no
        // CASE_INSENSITIVE flag is set, so lowercase "ge" does not match.
        Pattern genSingularNeuterPattern = Pattern.compile("^(Ge)");
        genderPatternAnnotator.addOnePattern(genSingularNeuterPattern, GERMAN_NOUN_META_SINGULAR_NEUTER_NOM);
    }

    public Map<String, GenderEuropean> getWordToGenderMap() {
        Map<String, GenderEuropean> res = new HashMap<>();

        for (Map.Entry<String, List<GermanNounMeta>> wordToTag : getWord2tag().entrySet()) {
            // Only the first reading's gender is kept; an empty reading list throws
            // IndexOutOfBoundsException.
            res.put(wordToTag.getKey(), wordToTag.getValue().get(0).gender());
        }

        return res;
    }

    @Override
    public String transformToNormalForm(String word) {
        return inflector.getNormalForm(word);
    }

    @Override
    public List<GermanNounMeta> getDefaultTag() {
        // A new immutable one-element list each call, reflecting localDefaultTag at that moment.
        return Collections.singletonList(localDefaultTag);
    }


    @Override
    public List<GermanNounMeta> getOovRuleBasedTag(String word) {
        // The single pattern result is wrapped in an immutable one-element list to match the
        // list-typed tag; no pattern gives null, so the default tag applies.
        GermanNounMeta tag = genderPatternAnnotator.getTag(word);
        return tag == null ? null : Collections.singletonList(tag);
    }
}

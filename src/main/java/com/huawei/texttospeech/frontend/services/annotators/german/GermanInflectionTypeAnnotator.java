package com.huawei.texttospeech.frontend.services.annotators.german;

import com.huawei.texttospeech.frontend.services.annotators.Annotator;
import com.huawei.texttospeech.frontend.services.annotators.DictAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.PatternAnnotator;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.inflectiontype.GermanInflectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * On the basis of some morphological patterns (regular expressions) German inflection class is defined.
 * A dictionary of known words is consulted first, then the patterns; otherwise the default tag is used.
 */
public class GermanInflectionTypeAnnotator implements Annotator<GermanInflectionType> {

    /**
     * The annotators are tried in list order and the first non-null tag wins, so the dictionary
     * overrides every pattern.
     */
    public List<Annotator<GermanInflectionType>> annotators;

    public GermanInflectionType defaultTag = GermanInflectionType.DEFAULT_N_EN_PLURAL;

    public GermanInflectionTypeAnnotator() {

        annotators = new ArrayList<>();
        annotators.add(new DictAnnotator<>(
                new HashMap<String, GermanInflectionType>() {
                    // An anonymous HashMap subclass is Serializable, which is why it declares an
                    // explicit serialVersionUID.
                    public static final long serialVersionUID = 4246133579818557582L;

                    {
                        put("Auto", GermanInflectionType.S_PLURAL);
                        put("Hobby", GermanInflectionType.S_PLURAL);
                        put("Handy", GermanInflectionType.S_PLURAL);
                        put("Wort", GermanInflectionType.R_ER_UMLAUT_PLURAL);
                    }
                }));

        annotators.add(new PatternAnnotator<>(
                new LinkedHashMap<Pattern, GermanInflectionType>() {
                    public static final long serialVersionUID = 8321947964333820564L;

                    {
                        // These patterns overlap: "Offizier" ends in both "ier" and "er", and
                        // "Fräulein" in both "lein" and "in". The LinkedHashMap keeps the order of
                        // the puts, so "ier" and "lein" are tried first.
                        put(Pattern.compile("(e|ent|and|ant|ist|or|ion|ik|heit|keit|schaft|tät|ung|um|us)$"), GermanInflectionType.DEFAULT_N_EN_PLURAL);//-n/-en
                        put(Pattern.compile("(eur|ich|ier|ig|ling|ör)$"), GermanInflectionType.E_PLURAL);//-e
                        put(Pattern.compile("(el|en|er|chen|lein)$"), GermanInflectionType.INVARIABLE);//el|en|er|chen|lein -> -
                        put(Pattern.compile("in$"), GermanInflectionType.INNEN_GEMINATION_PLURAL);//-innen gemination
                    }
                }));
    }

    @Override
    public GermanInflectionType getTag(String word) {
        for (Annotator<GermanInflectionType> annotator : annotators) {
            GermanInflectionType tag = annotator.getTag(word);
            if (tag != null) {
                return tag;
            }
        }
        // This is returned only when every annotator gives null.
        return defaultTag;
    }
}

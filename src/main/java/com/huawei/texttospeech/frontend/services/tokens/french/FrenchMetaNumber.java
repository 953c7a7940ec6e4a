/*
 * Carries the settings a French number speller reads: grammatical number and gender from
 * FrenchNounMeta, whether zero and one are spelled out, endsWith, cardinal versus ordinal, whether
 * the number stands alone, and an optional following word. The static factories give fixed
 * presets, and the with methods return a modified copy instead of changing the instance. Every
 * constructor chain ends in the six- or seven-argument constructor, which overwrites the field
 * initialisers. The copy constructor carries number, gender and the four boolean flags but not
 * nextWord or isStandaloneNumber.
 */
package com.huawei.texttospeech.frontend.services.tokens.french;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.texttospeech.frontend.services.tokens.entitymetaenum.number.SpellNumberMeta;
import com.huawei.texttospeech.frontend.services.tokens.entitymetaenum.number.TokenMetaNumber;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;

public class FrenchMetaNumber extends FrenchNounMeta implements SpellNumberMeta, TokenMetaNumber {
    public String nextWord;

    public boolean spellOutOne = true;

    public boolean spellOutZero = true;

    public boolean endsWith = true;

    public boolean isCardinal = true;

    public boolean isStandaloneNumber = false;

    /**
     * Delegates through the two-argument constructor, so a default instance has endsWith false
     * while spelling out zero and one as a singular masculine cardinal.
     */
    public FrenchMetaNumber() {
        this(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE);
    }

    /**
     * Arguments after gender are endsWith, spellOutOne, spellOutZero and isCardinal in that order;
     * here zero is not spelled out and endsWith is false.
     */
    public static FrenchMetaNumber createCardinalNoSpellOutZero() {
        return new FrenchMetaNumber(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE, false, true, false, true);
    }

    public static FrenchMetaNumber createCardinalNonStandaloneWithNextWord(String nextWord) {
        return new FrenchMetaNumber(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE, true, true, true, true, nextWord,
                false);
    }

    /**
     * Keeps the source's nextWord and other flags but forces cardinal and standalone to true.
     */
    public static FrenchMetaNumber createCardinalStandalone(FrenchMetaNumber frenchMetaNumber) {
        return new FrenchMetaNumber(frenchMetaNumber.getNumber(), frenchMetaNumber.gender(), frenchMetaNumber.endsWith,
                frenchMetaNumber.spellOutOne, frenchMetaNumber.spellOutZero, true, frenchMetaNumber.getNextWord(), true);
    }

    public static FrenchMetaNumber createCardinalStandaloneNoNextWord() {
        return createCardinalStandaloneWithNextWord(null);
    }

    public static FrenchMetaNumber createCardinalStandaloneWithNextWord(String nextWord) {
        return new FrenchMetaNumber(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE, true, true, true, true, nextWord,
                true);
    }

    /**
     * Same flags as createCardinalNoSpellOutZero except that isCardinal is false.
     */
    public static FrenchMetaNumber createOrdinal() {
        return new FrenchMetaNumber(GramNumberEuropean.SINGULAR, GenderEuropean.MASCULINE, false, true, false, false);
    }

    public boolean endsWith() {
        return this.endsWith;
    }

    public String getNextWord() {
        return this.nextWord;
    }

    @Override
    public boolean isCardinal() {
        return this.isCardinal;
    }

    public boolean isStandaloneNumber() {
        return this.isStandaloneNumber;
    }

    @Override
    public boolean spellOutOne() {
        return this.spellOutOne;
    }

    @Override
    public boolean spellOutZero() {
        return this.spellOutZero;
    }

    public FrenchMetaNumber withIsStandAlone(boolean isStandaloneNumber) {
        // The copy constructor copies number, gender and the four flags only, so the copy has
        // nextWord null before isStandaloneNumber is set.
        FrenchMetaNumber frenchMetaNumber = new FrenchMetaNumber(this);
        frenchMetaNumber.isStandaloneNumber = isStandaloneNumber;
        return frenchMetaNumber;
    }

    public FrenchMetaNumber withSpellOutZero(boolean spellOutZero) {
        // As with withIsStandAlone, the copy starts with nextWord null and isStandaloneNumber
        // false.
        FrenchMetaNumber frenchMetaNumber = new FrenchMetaNumber(this);
        frenchMetaNumber.spellOutZero = spellOutZero;
        return frenchMetaNumber;
    }

    public FrenchMetaNumber(GramNumberEuropean gramNumberEuropean) {
        // Same flags as createCardinalNoSpellOutZero, but with the caller's grammatical number.
        this(gramNumberEuropean, GenderEuropean.MASCULINE, false, true, false, true);
    }

    public FrenchMetaNumber(GramNumberEuropean gramNumberEuropean, GenderEuropean genderEuropean) {
        this(gramNumberEuropean, genderEuropean, false, true, true, true);
    }

    public FrenchMetaNumber(FrenchMetaNumber frenchMetaNumber) {
        this(frenchMetaNumber.getNumber(), frenchMetaNumber.gender(), frenchMetaNumber.endsWith,
                frenchMetaNumber.spellOutOne, frenchMetaNumber.spellOutZero, frenchMetaNumber.isCardinal);
    }

    public static FrenchMetaNumber createOrdinal(GramNumberEuropean gramNumberEuropean, GenderEuropean genderEuropean) {
        return new FrenchMetaNumber(gramNumberEuropean, genderEuropean, false, true, false, false);
    }

    public FrenchMetaNumber(FrenchMetaNumber frenchMetaNumber, boolean endsWith) {
        // Only endsWith comes from the argument; nextWord and isStandaloneNumber fall back to null
        // and false.
        this(frenchMetaNumber.getNumber(), frenchMetaNumber.gender(), endsWith, frenchMetaNumber.spellOutOne,
                frenchMetaNumber.spellOutZero, frenchMetaNumber.isCardinal);
    }

    public FrenchMetaNumber(GramNumberEuropean gramNumberEuropean, GenderEuropean genderEuropean, boolean endsWith,
            boolean spellOutOne, boolean spellOutZero, boolean isCardinal) {
        super(gramNumberEuropean, genderEuropean);
        this.endsWith = endsWith;
        this.spellOutOne = spellOutOne;
        this.spellOutZero = spellOutZero;
        this.isCardinal = isCardinal;
    }

    public FrenchMetaNumber(GramNumberEuropean gramNumberEuropean, GenderEuropean genderEuropean, boolean endsWith,
            boolean spellOutOne, boolean spellOutZero, boolean isCardinal, String nextWord) {
        super(gramNumberEuropean, genderEuropean);
        this.endsWith = endsWith;
        this.spellOutOne = spellOutOne;
        this.spellOutZero = spellOutZero;
        this.isCardinal = isCardinal;
        this.nextWord = nextWord;
    }

    public FrenchMetaNumber(GramNumberEuropean gramNumberEuropean, GenderEuropean genderEuropean, boolean endsWith,
            boolean spellOutOne, boolean spellOutZero, boolean isCardinal, String nextWord,
            boolean isStandaloneNumber) {
        this(gramNumberEuropean, genderEuropean, endsWith, spellOutOne, spellOutZero, isCardinal, nextWord);
        this.isStandaloneNumber = isStandaloneNumber;
    }

    @JsonCreator
    public FrenchMetaNumber(@JsonProperty("gender") String gender, @JsonProperty("gramnumber") String gramNumber) {
        // The JSON properties arrive as gender then number and are swapped for the constructor;
        // Enum.valueOf throws IllegalArgumentException for an unknown constant name and
        // NullPointerException for a missing one.
        this(GramNumberEuropean.valueOf(gramNumber), GenderEuropean.valueOf(gender));
    }
}

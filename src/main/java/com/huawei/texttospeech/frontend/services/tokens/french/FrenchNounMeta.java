/*
 * Pairs a French noun's grammatical number and gender. The constructor stores its arguments as
 * given, and two getters read them back.
 */
package com.huawei.texttospeech.frontend.services.tokens.french;

import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;

/**
 * Number and gender of a French noun.
 */
public class FrenchNounMeta {
    private final GramNumberEuropean number;

    private final GenderEuropean gender;

    public FrenchNounMeta(GramNumberEuropean number, GenderEuropean gender) {
        this.number = number;
        this.gender = gender;
    }

    public GramNumberEuropean getNumber() {
        return number;
    }

    /**
     * Named without the get prefix, unlike getNumber.
     */
    public GenderEuropean gender() {
        return gender;
    }
}

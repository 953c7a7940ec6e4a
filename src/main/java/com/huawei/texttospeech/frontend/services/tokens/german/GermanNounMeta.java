/*
 * Holds a German noun's number, gender and case, all fixed at construction. Lombok derives
 * toString, equals and hashCode from all three fields, so two metas are equal only when every
 * field matches.
 */
package com.huawei.texttospeech.frontend.services.tokens.german;

import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramcase.CaseGerman;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Number, gender and case of a German noun.
 */
@ToString
@EqualsAndHashCode
public class GermanNounMeta {
    private final GramNumberEuropean number;

    private final GenderEuropean gender;

    private final CaseGerman caseGerman;

    public GermanNounMeta(GramNumberEuropean number, GenderEuropean gender, CaseGerman caseGerman) {
        this.number = number;
        this.gender = gender;
        this.caseGerman = caseGerman;
    }

    /**
     * This is the only accessor, so number and case show only through toString and equality.
     */
    public GenderEuropean gender() {
        return gender;
    }
}

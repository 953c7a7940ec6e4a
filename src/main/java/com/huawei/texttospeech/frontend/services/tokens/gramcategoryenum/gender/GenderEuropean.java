/*
 * Grammatical gender values held by the French and German noun metadata.
 */
package com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender;

public enum GenderEuropean {
    MASCULINE, FEMININE, NEUTER
}

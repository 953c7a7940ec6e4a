/*
 * Grammatical case for German nouns; only the nominative is defined.
 */
package com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramcase;

public enum CaseGerman {
    NOMINATIV
}

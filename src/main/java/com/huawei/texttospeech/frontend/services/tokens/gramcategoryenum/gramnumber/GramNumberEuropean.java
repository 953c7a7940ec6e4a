/*
 * Grammatical number values held by the French and German noun metadata.
 */
package com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber;

public enum GramNumberEuropean {
    SINGULAR, PLURAL
}

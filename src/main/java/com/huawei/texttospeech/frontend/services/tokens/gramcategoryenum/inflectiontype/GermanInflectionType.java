package com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.inflectiontype;

/**
 * How a German noun forms its plural.
 */
public enum GermanInflectionType {
    /** -n or -en */
    DEFAULT_N_EN_PLURAL,
    /** -e */
    E_PLURAL,
    /** -s */
    S_PLURAL,
    /** -er with umlaut */
    R_ER_UMLAUT_PLURAL,
    /** -in to -innen */
    INNEN_GEMINATION_PLURAL,
    /** no ending */
    INVARIABLE
}

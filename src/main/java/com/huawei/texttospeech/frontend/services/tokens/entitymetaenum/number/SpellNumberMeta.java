package com.huawei.texttospeech.frontend.services.tokens.entitymetaenum.number;

/**
 * Whether a number's one and zero are spelled out.
 */
public interface SpellNumberMeta {
    boolean spellOutOne();

    boolean spellOutZero();
}

package com.huawei.texttospeech.frontend.services.tokens.entitymetaenum.number;

/**
 * Whether a number token is cardinal (else ordinal).
 */
public interface TokenMetaNumber {
    boolean isCardinal();
}

package com.huawei.hms.texttospeech.frontend.services;

/**
 * Text on its way through the frontend; each replacer rewrites {@link #text}.
 */
public class TokenizedText {
    public String text;

    public TokenizedText(String text) {
        this.text = text;
    }
}

package com.huawei.hms.texttospeech.frontend.services.tools;

import java.util.regex.Pattern;

/**
 * Turns a string into a regex that matches it literally.
 */
public final class StringToRegexString {
    private StringToRegexString() {
    }

    public static String run(String text) {
        return Pattern.quote(text);
    }
}

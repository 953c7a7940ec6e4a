package com.huawei.hms.texttospeech.frontend.services.tools;

import java.util.regex.Matcher;

/**
 * Gives the replacement of one match; null keeps the match as it is.
 */
public interface StringReplacerCallback {
    String replace(Matcher matcher);
}

/*
 * Replaces the single whitespace between two Thai characters with a " | " break marker, so "ก ข"
 * becomes "ก | ข"; the lookahead leaves the second character in place, so a run such as "ก ข ค"
 * gets a marker at every gap.
 */
package com.huawei.texttospeech.frontend.services.thaihandlespecial;

import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacer;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacerCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TouchTagBreak {
    public String thaiReg = "[\\u0E00-\\u0E7F]";

    private String dealTagBreakReg(Matcher matcher) {
        try {
            // The match is always character, whitespace, so the split yields the character.
            String[] split = matcher.group(0).split("\\s");
            return split[0] + " | ";
        } catch (IllegalArgumentException unused) {
            return matcher.group();
        }
    }

    public String addTabBreak(String text) {
        return StringReplacer.replace(text, Pattern.compile("(" + thaiReg + "\\s)(?=" + thaiReg + ")"),
                new StringReplacerCallback() {
                    @Override
                    public String replace(Matcher matcher) {
                        return dealTagBreakReg(matcher);
                    }
                });
    }
}

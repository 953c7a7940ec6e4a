package com.huawei.hms.texttospeech.frontend.services.tools;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex replacement with computed or literal replacements.
 */
public final class StringReplacer {
    private StringReplacer() {
    }

    /**
     * Replaces every match of the pattern by the callback's answer; a null answer keeps the match.
     */
    public static String replace(String text, Pattern pattern, StringReplacerCallback callback) {
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = callback.replace(matcher);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Replaces the matches of each pattern, in the map's order, by its literal value.
     */
    public static String replaceMap(String text, Map<Pattern, String> replacements) {
        for (Map.Entry<Pattern, String> entry : replacements.entrySet()) {
            text = entry.getKey().matcher(text).replaceAll(Matcher.quoteReplacement(entry.getValue()));
        }
        return text;
    }
}

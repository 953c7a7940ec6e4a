/*
 * Marks prosodic breaks in Thai text for speech synthesis in three regex passes over the same
 * string. First, each whitespace between two Thai characters becomes a " #1 " break. Next, each of
 * ! ！ ? ？ | followed by a non-word character becomes a " #4 " break with an @! or @? tag, or a "
 * #3 " break for |. Last, such a mark at the very end becomes " @! " or " @? ", and a space plus
 * flagFinal is appended.
 */
package com.huawei.texttospeech.frontend.services.thaihandlespecial;

import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacer;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacerCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProsodyPredict {
    public String thaiReg = "[\\u0E00-\\u0E7F]";

    public String thaiPauReg = "[!！？?|]";

    public String flagPun = " #4 ";

    public String flagPau = " #3 ";

    public String flagFinal = " ~";

    private String addProsodyFlagOfPau(String text) {
        // The lookahead leaves the following Thai character unconsumed, so in "ก ข ค" both spaces
        // match and each becomes a break.
        return StringReplacer.replace(text, Pattern.compile("(" + thaiReg + "\\s)(?=" + thaiReg + ")"),
                new StringReplacerCallback() {
                    @Override
                    public String replace(Matcher matcher) {
                        return dealProsodyFlagOfPau(matcher);
                    }
                });
    }

    // Maps exclamation and question marks to a punctuation break, '|' to a pause break.
    private String addProsody(Matcher matcher) {
        String group = matcher.group(0);
        // 65535 means no recognised mark and leads to a null result; for a one-character string
        // hashCode equals the character's code, so 33, 63, 124, 65281 and 65311 select !, ?, |, ！
        // and ？ before equals confirms it.
        char c = 65535;
        int hashCode = group.hashCode();
        if (hashCode != 33) {
            if (hashCode != 63) {
                if (hashCode != 124) {
                    if (hashCode != 65281) {
                        if (hashCode == 65311 && group.equals("？")) {
                            c = 2;
                        }
                    } else if (group.equals("！")) {
                        c = 1;
                    }
                } else if (group.equals("|")) {
                    c = 4;
                }
            } else if (group.equals("?")) {
                c = 3;
            }
        } else if (group.equals("!")) {
            c = 0;
        }
        if (c == 0 || c == 1) {
            return flagPun + "@!";
        }
        if (c == 2 || c == 3) {
            return flagPun + "@?";
        }
        if (c != 4) {
            return null;
        }
        return flagPau;
    }

    private String addProsodyLastFlag(Matcher matcher) {
        String group = matcher.group(0);
        if (group.equals("!") || group.equals("！")) {
            return " @! ";
        }
        if (group.equals("？") || group.equals("?")) {
            return " @? ";
        }
        return null;
    }

    private String dealProsodyFlagOfPau(Matcher matcher) {
        // The match is always Thai character, one whitespace, so the split gives the character.
        String[] split = matcher.group(0).split("\\s");
        return split[0] + " #1 ";
    }

    public String predictProsody(String text) {
        // The end-of-text pass must follow the \W pass, because a mark at the very end has nothing
        // after it for the lookahead and is left for the $ pattern. In Java's default mode \W also
        // matches Thai characters, so "ก!ข" becomes "ก #4 @!ข".
        return StringReplacer.replace(
                StringReplacer.replace(addProsodyFlagOfPau(text), Pattern.compile("(" + thaiPauReg + ")(?=\\W)"),
                        new StringReplacerCallback() {
                            @Override
                            public String replace(Matcher matcher) {
                                return addProsody(matcher);
                            }
                        }),
                Pattern.compile("(" + thaiPauReg + ")$"), new StringReplacerCallback() {
                    @Override
                    public String replace(Matcher matcher) {
                        return addProsodyLastFlag(matcher);
                    }
                }) + " " + flagFinal;
    }
}

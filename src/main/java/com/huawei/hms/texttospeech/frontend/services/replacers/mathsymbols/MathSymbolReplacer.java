/*
 * Rewrites arithmetic in text into words for speech output. replace runs four passes in a fixed
 * order over the same TokenizedText: equations with operators on both sides are spelled out word
 * by word, then the repeat-symbol patterns are applied, then number chains ending in a comparison,
 * then plain sum and product chains. The last two passes rewrite only the matched spans, through
 * the math-symbol dictionary. The patterns and both maps are built once in the constructor from
 * the verbalizer's context and are only read after that.
 */
package com.huawei.hms.texttospeech.frontend.services.replacers.mathsymbols;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.hms.texttospeech.frontend.services.replacers.AbstractReplacer;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacer;
import com.huawei.hms.texttospeech.frontend.services.tools.StringReplacerCallback;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replace mathematical characters by their name.
 * The saved dictionaries are used for this purpose.
 */
public class MathSymbolReplacer<TVerbalizer extends Verbalizer> extends AbstractReplacer<TVerbalizer> {

    /**
     * Key under which the context's math-symbol dictionary holds the table that handleNum uses;
     * REPEATSYMBOL is the key for the table used by the repeat pass.
     */
    public static final String MATHSYMBOL = "mathSymbol";

    public static final String REPEATSYMBOL = "repeatSymbol";

    /**
     * Each compiled dictionary key maps to its spoken text with a space added on each side, so a
     * replacement never fuses with the characters next to it.
     */
    public Map<Pattern, String> repeatSymbolPatterns;

    public Map<Pattern, String> mathSymbolPatterns;

    public Pattern numWithEquals;

    public Pattern numWithOutEquals;

    public Pattern expresstionRegM;

    public MathSymbolReplacer(TVerbalizer verbalizer) {
        super(verbalizer);
        repeatSymbolPatterns = new HashMap<>();
        mathSymbolPatterns = new HashMap<>();
        setPatterns();
    }

    /**
     * Copies the text and rewrites each matched span through mathSymbolPatterns, keeping the text
     * between matches as it is. The matcher must be built on this same text, because its offsets
     * index into it. A match at offset 0 is not rewritten: index stays where it is, so that span
     * goes out unchanged with the next gap or with the tail.
     */
    private String handleNum(Matcher match, String text) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (match.find()) {
            if (match.start() > 0) {
                sb.append(text.substring(index, match.start()));
                sb.append(StringReplacer.replaceMap(text.substring(match.start(), match.end()), mathSymbolPatterns));
                index = match.end();
            }
        }
        if (index < text.length()) {
            sb.append(text.substring(index));
        }

        return sb.toString();
    }

    private String replaceExpressionSymbol(Matcher m) {
        String value = m.group(0);
        if (value == null) {
            return "";
        }
        value = value.replaceAll("\\+", " plus ");
        value = value.replaceAll("\\-", " minus ");
        value = value.replaceAll("\\*", " multiply ");
        value = value.replaceAll("\\/", " divide ");
        value = value.replaceAll("\\:", " to ");
        value = value.replaceAll("\\(|\\)", " bracket ");
        // two-character operators first, before their single characters are replaced
        value = value.replaceAll("\\<=", " is less than or equal to ");
        value = value.replaceAll("\\>=", " is greater than or equal to ");
        value = value.replaceAll("\\=", " equals ");
        value = value.replaceAll("\\>", " greater than ");
        value = value.replaceAll("\\<", " less than ");
        value = value.replaceAll("\\≤", " is less than or equal to ");
        value = value.replaceAll("\\≥", " is greater than or equal to  ");
        return value;
    }

    private void setPatterns() {
        // Matches an operand chain that ends in a comparison and one number, such as "2*3=6" in
        // "so 2*3=6". The lookaheads reject text that is only digits or has no comparison sign.
        // The lookbehinds reject a start right after an operator, a word character, or a digit
        // that follows - or :.
        numWithEquals =
                Pattern.compile("(?!^\\d+$)(?![^=><≈≠≥≤]+$)(?<![-+*/%\\w])(?<![-:]\\d)([-+]?\\d+(?:\\.\\d+)?%?(?:\\s*[-+*/%xX]\\s*\\d+(?:\\.\\d+)?%?)+\\s*[=<>≈≠≥≤]\\s*\\d+(?:\\.\\d+)?%?)(?![-+*/%\\w=<>])(?!:\\d)");
        // Only + and * chains such as "2+3" qualify, and no digit, bracket or operator may touch
        // either end.
        numWithOutEquals =
                Pattern.compile("(?!^\\d+$)(?<![\\d\\(\\)+\\-*/])(?:\\(*[+-]?\\d+(?:\\.\\d+)?(?:\\(*\\s*[+\\*]\\s*\\d+(?:\\.\\d+)?\\)*)+)(?![\\d\\(\\)+\\-*/])"); // 纯数字加法

        Map<String, String> repeatSymbolDest = verbalizer.context().mathSymbolDict().get(REPEATSYMBOL);
        Map<String, String> mathSymbolDest = verbalizer.context().mathSymbolDict().get(MATHSYMBOL);
        for (Map.Entry<String, String> entry : repeatSymbolDest.entrySet()) {
            repeatSymbolPatterns.put(Pattern.compile(entry.getKey()), new StringBuilder().append(" ")
                    .append(entry.getValue()).append(" ").toString());
        }
        for (Map.Entry<String, String> entry : mathSymbolDest.entrySet()) {
            mathSymbolPatterns.put(Pattern.compile(entry.getKey()), new StringBuilder().append(" ")
                    .append(entry.getValue()).append(" ").toString());
        }
        // 解决表达式问题
        expresstionRegM = Pattern.compile(new StringBuilder().append("(")
                .append("((\\d+(\\,\\d{3})?(\\.\\d+)?)|[a-zA-Z])")
                .append("\\s?(\\+|-|\\*|\\/|\\:)){1,}")
                .append("((\\d+(\\,\\d{3})?(\\.\\d+)?)|[a-zA-Z])")
                .append("\\s?(\\=|≤|<|>|≥|>=|<=)\\s?(")
                .append("((\\d+(\\,\\d{3})?(\\.\\d+)?)|[a-zA-Z])")
                .append("\\s?(\\+|-|\\*|\\/|\\:)\\s?){1,}")
                .append("((\\d+(\\,\\d{3})?(\\.\\d+)?)|[a-zA-Z])")
                .toString());
    }

    @Override
    public TokenizedText replace(TokenizedText tokenizedText) {
        // Spelling equations out first turns their operators into words, so the later symbol
        // passes no longer see those operators.
        tokenizedText.text = StringReplacer.replace(tokenizedText.text, expresstionRegM, new StringReplacerCallback() {

            @Override
            public String replace(Matcher match) {
                return replaceExpressionSymbol(match);
            }
        });

        tokenizedText.text = StringReplacer.replaceMap(tokenizedText.text, repeatSymbolPatterns);
        tokenizedText.text = handleNum(numWithEquals.matcher(tokenizedText.text), tokenizedText.text);
        tokenizedText.text = handleNum(numWithOutEquals.matcher(tokenizedText.text), tokenizedText.text);

        return tokenizedText;
    }
}

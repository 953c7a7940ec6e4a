/*
 * Loading happens once, in the constructor: it reads the three FastText models and the traditional
 * code point set, and an IOException there aborts construction. predict makes one pass over the
 * text's code points, sets two flags, and picks a model from them. On the CJK path, "zh" entries
 * are relabelled in place. On the non-CJK path, every label is scored and the id and ms
 * probabilities are pooled. When one of those two leads, the id/ms model divides that pool between
 * them before the list is resorted and cut to count.
 */
package com.huawei.hms.langdetect.model.inference;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The three models together: text with Han, kana or Hangul goes to the CJK model, other text to
 * the non-CJK model, whose Indonesian and Malay share is split by the id/ms model when one of them
 * comes first. Chinese text with a traditional character is reported as traditional Chinese.
 */
public class LangModel {
    /**
     * Replaces the label "zh" in CJK results whenever the text holds any code point from the
     * traditional set.
     */
    public static final String TRADITIONAL_CHINESE = "zh-Hant";

    /** The blocks of Han, kana and Hangul. */
    private static final Set<Character.UnicodeBlock> CJK_BLOCKS = new HashSet<>(Arrays.asList(
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B, Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.HIRAGANA, Character.UnicodeBlock.KATAKANA,
            Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS, Character.UnicodeBlock.HANGUL_SYLLABLES,
            Character.UnicodeBlock.HANGUL_JAMO, Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO));

    public FastTextModel cjkModel;

    public FastTextModel nonCjkModel;

    public FastTextModel idMsModel;

    /**
     * Code points read from the traditional Chinese file, with whitespace left out; filled only by
     * the constructor and read by predict.
     */
    private final Set<Integer> traditionalChinese = new HashSet<>();

    /**
     * Wraps any IOException in IllegalStateException, so the caller either gets an object with all
     * three models and the set loaded, or no object at all.
     */
    public LangModel(String cjkPath, String nonCjkPath, String idMsPath, String traditionalChinesePath) {
        try {
            cjkModel = new FastTextModel(cjkPath);
            nonCjkModel = new FastTextModel(nonCjkPath);
            idMsModel = new FastTextModel(idMsPath);
            // The file is decoded as UTF-8 and used only as a bag of characters; its layout does
            // not matter.
            String characters = new String(FastTextModel.readFile(traditionalChinesePath), StandardCharsets.UTF_8);
            for (int c : codePoints(characters)) {
                // Skipping whitespace keeps the newlines or spaces that separate characters in the
                // file from marking ordinary text as traditional.
                if (!Character.isWhitespace(c)) {
                    traditionalChinese.add(c);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * count must not be negative, since subList would then throw; a count of 0 gives an empty
     * list.
     */
    public List<LangResult> predict(String text, int count) {
        boolean cjk = false;
        boolean traditional = false;
        // Iterating code points rather than chars lets supplementary characters, such as those in
        // Extension B, be matched against both the block set and the traditional set.
        for (int c : codePoints(text)) {
            cjk |= isCjk(c);
            traditional |= traditionalChinese.contains(c);
        }
        if (cjk) {
            List<LangResult> results = cjkModel.predict(text, count);
            for (int i = 0; i < results.size(); i++) {
                // Only a "zh" label is changed; the probability and the position in the list stay
                // the same, so a "ja" result keeps its label even if a traditional character was
                // seen.
                if (traditional && "zh".equals(results.get(i).getLanguage())) {
                    results.set(i, new LangResult(TRADITIONAL_CHINESE, results.get(i).getProbability()));
                }
            }
            return results;
        }
        // Asks for every label, not just count of them, so the whole id and ms probability is
        // pooled even when one of them would fall outside the top count.
        List<LangResult> nonCjk = nonCjkModel.predict(text, nonCjkModel.labels.size());
        // If the top label is neither id nor ms, the model's own order is kept and only cut to
        // count.
        if (nonCjk.isEmpty() || !isIdMs(nonCjk.get(0))) {
            return nonCjk.subList(0, Math.min(count, nonCjk.size()));
        }
        List<LangResult> results = new ArrayList<>();
        // Example: id 0.5, ms 0.2, en 0.3 gives a share of 0.7 and leaves en 0.3 in results.
        float share = 0.0f;
        for (LangResult result : nonCjk) {
            if (isIdMs(result)) {
                share += result.getProbability();
            } else {
                results.add(result);
            }
        }
        // Each of the two id/ms answers gets the pooled share times its own probability: with ms
        // 0.6 and id 0.4, that is ms 0.42 and id 0.28, which sort as ms 0.42, en 0.3, id 0.28.
        for (LangResult result : idMsModel.predict(text, 2)) {
            results.add(new LangResult(result.getLanguage(), share * result.getProbability()));
        }
        // Sorts from highest to lowest probability; Collections.sort is stable, so equal scores
        // keep their earlier order.
        Collections.sort(results, new Comparator<LangResult>() {
            @Override
            public int compare(LangResult first, LangResult second) {
                return Float.compare(second.getProbability(), first.getProbability());
            }
        });
        return results.subList(0, Math.min(count, results.size()));
    }

    /**
     * Splits the text into code points, so a surrogate pair becomes one value; an unpaired
     * surrogate comes out as its own char value.
     */
    private static List<Integer> codePoints(String text) {
        List<Integer> codePoints = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int c = text.codePointAt(i);
            codePoints.add(c);
            // charCount is 2 for a supplementary code point, which steps over the low surrogate
            // that codePointAt has already merged.
            i += Character.charCount(c);
        }
        return codePoints;
    }

    private static boolean isIdMs(LangResult result) {
        return "id".equals(result.getLanguage()) || "ms".equals(result.getLanguage());
    }

    /**
     * UnicodeBlock.of gives null for a code point outside any block, and the set does not contain
     * null, so such a code point is not CJK.
     */
    private static boolean isCjk(int codePoint) {
        return CJK_BLOCKS.contains(Character.UnicodeBlock.of(codePoint));
    }
}

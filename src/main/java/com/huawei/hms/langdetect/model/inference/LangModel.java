package com.huawei.hms.langdetect.model.inference;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The three models together: text with Han, kana or Hangul goes to the CJK model, other text to
 * the non-CJK model, whose Indonesian and Malay share is split by the id/ms model when one of them
 * comes first. Chinese text with a traditional character is reported as traditional Chinese.
 */
public class LangModel {
    public static final String TRADITIONAL_CHINESE = "zh-Hant";

    public FastTextModel cjkModel;

    public FastTextModel nonCjkModel;

    public FastTextModel idMsModel;

    private final Set<Integer> traditionalChinese = new HashSet<>();

    public LangModel(String cjkPath, String nonCjkPath, String idMsPath, String traditionalChinesePath) {
        try {
            cjkModel = new FastTextModel(cjkPath);
            nonCjkModel = new FastTextModel(nonCjkPath);
            idMsModel = new FastTextModel(idMsPath);
            String characters = new String(Files.readAllBytes(Paths.get(traditionalChinesePath)), StandardCharsets.UTF_8);
            characters.codePoints().filter(c -> !Character.isWhitespace(c)).forEach(traditionalChinese::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<LangResult> predict(String text, int count) {
        if (text.codePoints().anyMatch(LangModel::isCjk)) {
            boolean traditional = text.codePoints().anyMatch(traditionalChinese::contains);
            return cjkModel.predict(text, count).stream()
                    .map(r -> traditional && "zh".equals(r.getLanguage())
                            ? new LangResult(TRADITIONAL_CHINESE, r.getProbability()) : r)
                    .collect(Collectors.toList());
        }
        List<LangResult> results = nonCjkModel.predict(text, nonCjkModel.labels.size());
        if (!results.isEmpty() && isIdMs(results.get(0))) {
            float share = 0.0f;
            for (LangResult result : results) {
                share += isIdMs(result) ? result.getProbability() : 0.0f;
            }
            results.removeIf(LangModel::isIdMs);
            for (LangResult result : idMsModel.predict(text, 2)) {
                results.add(new LangResult(result.getLanguage(), share * result.getProbability()));
            }
            results.sort((a, b) -> Float.compare(b.getProbability(), a.getProbability()));
        }
        return results.subList(0, Math.min(count, results.size()));
    }

    private static boolean isIdMs(LangResult result) {
        return "id".equals(result.getLanguage()) || "ms".equals(result.getLanguage());
    }

    private static boolean isCjk(int codePoint) {
        Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL;
    }
}

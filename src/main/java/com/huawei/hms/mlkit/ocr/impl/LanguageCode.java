package com.huawei.hms.mlkit.ocr.impl;

import java.util.Locale;

/**
 * The engine's language numbers, as OcrEngineDelegate.loadModel reads them: 1 loads the zh
 * model, 9 and 10 the ja_ko model, 8 and the others the la (Latin script) model; 0 is none.
 */
public final class LanguageCode {
    private static final String[] BCP47 = {"", "zh", "en", "fr", "de", "es", "it", "pt", "la", "ja", "ko"};

    private LanguageCode() {
    }

    /**
     * The BCP-47 code of an engine language number; "" for 0 or an unknown number.
     */
    public static String languageCodeToBcp47(int code) {
        return code > 0 && code < BCP47.length ? BCP47[code] : "";
    }

    /**
     * The engine language number of a BCP-47 code (its primary subtag); 0 for a null or unknown
     * one.
     */
    public static int bcp47ToLanguageCode(String language) {
        String primary = language == null ? "" : language.split("[-_]")[0].toLowerCase(Locale.ROOT);
        for (int code = 1; code < BCP47.length; code++) {
            if (BCP47[code].equals(primary)) {
                return code;
            }
        }
        return 0;
    }
}

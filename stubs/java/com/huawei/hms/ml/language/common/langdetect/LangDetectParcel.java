package com.huawei.hms.ml.language.common.langdetect;

/**
 * Stand-in for the language library's result parcel: a language code and its confidence.
 */
public class LangDetectParcel {
    public final String langCode;
    public final float probability;

    public LangDetectParcel(String langCode, float probability) {
        this.langCode = langCode;
        this.probability = probability;
    }
}

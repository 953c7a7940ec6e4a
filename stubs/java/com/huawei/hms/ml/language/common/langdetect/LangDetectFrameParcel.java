package com.huawei.hms.ml.language.common.langdetect;

/**
 * Stand-in for the language library's frame parcel: the text and how many languages to return.
 */
public class LangDetectFrameParcel {
    private final String sourceText;
    private final int count;

    public LangDetectFrameParcel(String sourceText, int count) {
        this.sourceText = sourceText;
        this.count = count;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getCount() {
        return count;
    }
}

package com.huawei.hms.ml.common.ocr;

/**
 * Stand-in for the maker's detector options: the hinted language (BCP-47) and the plate switch
 * (1 = on).
 */
public class TextDetectorOptionsParcel {
    public String hintedLanguage;
    public int plateEnable;

    public TextDetectorOptionsParcel(String hintedLanguage, int plateEnable) {
        this.hintedLanguage = hintedLanguage;
        this.plateEnable = plateEnable;
    }
}

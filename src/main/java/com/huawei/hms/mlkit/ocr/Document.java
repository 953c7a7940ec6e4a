package com.huawei.hms.mlkit.ocr;

/**
 * A recognised page: its regions (text blocks), whole text, confidence and the plates found.
 */
public class Document {
    public Region[] regions;
    public String text;
    public double confidence;
    public Plate[] plates;

    public Plate[] getPlates() {
        return plates;
    }
}

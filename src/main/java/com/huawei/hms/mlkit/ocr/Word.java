/*
 * A recognised word: its text, its confidence and its outline as a Contour.
 */
package com.huawei.hms.mlkit.ocr;

public class Word {
    public String text;
    public double confidence;
    public Contour boundingBox;

    public Contour getBoundingBox() {
        return boundingBox;
    }
}

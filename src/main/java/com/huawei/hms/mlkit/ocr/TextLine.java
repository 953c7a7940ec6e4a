/*
 * Plain holder for a recognized line; getElements returns a copy of the word array, so callers
 * cannot replace its entries.
 */
package com.huawei.hms.mlkit.ocr;

public class TextLine {
    public String text;
    public double confidence;
    public Contour boundingBox;
    public Word[] elements;

    public Contour getBoundingBox() {
        return boundingBox;
    }

    public Word[] getElements() {
        return elements == null ? null : elements.clone();
    }
}

package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * OcrDelegate's working copy of a line, before it becomes a LineParcel. Language code 0 means no
 * language was determined.
 */
public class Line {
    public String text;
    public float confidence;
    public Rect boundingBox;
    public Point[] points;
    public List<Element> elements;
    public int regionIndex;
    public int languageCode;

    public int getLanguageCode() {
        return languageCode;
    }
}

package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;

import java.util.List;

/**
 * OcrDelegate's working copy of a paragraph, before it becomes a TextBlockParcel.
 */
public class TextBlock {
    public List<Line> lines;
    public String text;
    public BoxFrame boundingBox;
    public float confidence;
    public Point[] points;

    public BoxFrame getBoundingBox() {
        return boundingBox;
    }
}

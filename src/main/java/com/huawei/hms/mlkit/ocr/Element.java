package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * OcrDelegate's working copy of a word, before it becomes an ElementParcel.
 */
public class Element {
    public String text;
    public Rect boundingBox;
    public float confidence;
    public Point[] points;
}

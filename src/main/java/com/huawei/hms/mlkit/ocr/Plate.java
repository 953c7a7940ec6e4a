package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * A vehicle plate found on the page.
 */
public class Plate {
    public String text;
    public float confidence;
    public Rect boundingBox;
    public List<Point> points;
    public String language;
}

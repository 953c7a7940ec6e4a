package com.huawei.hms.ml.common.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the maker's element (word) parcel.
 */
public class ElementParcel {
    public final String text;
    public final float confidence;
    public final Rect border;
    public final List<Point> points;
    public final String language;

    public ElementParcel(String text, float confidence, Rect border, List<Point> points, String language) {
        this.text = text;
        this.confidence = confidence;
        this.border = border;
        this.points = points;
        this.language = language;
    }
}

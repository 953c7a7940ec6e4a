package com.huawei.hms.ml.common.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the maker's line parcel.
 */
public class LineParcel {
    public final String text;
    public final float confidence;
    public final Rect border;
    public final List<Point> points;
    public final String language;
    public final List<ElementParcel> elements;
    public final int regionIndex;
    public final int index;
    public final boolean vertical;
    public final float angle;

    public LineParcel(String text, float confidence, Rect border, List<Point> points, String language,
            List<ElementParcel> elements, int regionIndex, int index, boolean vertical, float angle) {
        this.text = text;
        this.confidence = confidence;
        this.border = border;
        this.points = points;
        this.language = language;
        this.elements = elements;
        this.regionIndex = regionIndex;
        this.index = index;
        this.vertical = vertical;
        this.angle = angle;
    }

    public String getLanguage() {
        return language;
    }
}

package com.huawei.hms.ml.common.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the maker's text block parcel.
 */
public class TextBlockParcel {
    public final float confidence;
    public final String text;
    public final Rect border;
    public final List<Point> points;
    public final List<LineParcel> lines;

    public TextBlockParcel(float confidence, String text, Rect border, List<Point> points, List<LineParcel> lines) {
        this.confidence = confidence;
        this.text = text;
        this.border = border;
        this.points = points;
        this.lines = lines;
    }

    public List<LineParcel> getLines() {
        return lines;
    }
}

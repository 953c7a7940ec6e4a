package com.huawei.hms.ml.common.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the maker's recognition result parcel; the default one carries nothing.
 */
public class TextParcel {
    public String text;
    public float confidence;
    public Rect border;
    public List<Point> points;
    public String language;
    public List<TextBlockParcel> blocks;
    public List<TextPlateParcel> plates;

    public TextParcel() {
    }

    public TextParcel(String text, float confidence, Rect border, List<Point> points, String language,
            List<TextBlockParcel> blocks, List<TextPlateParcel> plates) {
        this.text = text;
        this.confidence = confidence;
        this.border = border;
        this.points = points;
        this.language = language;
        this.blocks = blocks;
        this.plates = plates;
    }

    public List<TextBlockParcel> getBlocks() {
        return blocks;
    }
}

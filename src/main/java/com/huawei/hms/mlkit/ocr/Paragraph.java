/*
 * A paragraph in the Document: its lines, text, bounding rectangle, confidence and outline points.
 */
package com.huawei.hms.mlkit.ocr;

import android.graphics.Point;
import android.graphics.Rect;

public class Paragraph {
    public TextLine[] lines;
    public String text;
    public Rect boundingBox;
    public float confidence;
    public Point[] points;
}

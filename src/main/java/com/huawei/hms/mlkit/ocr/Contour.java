package com.huawei.hms.mlkit.ocr;

/**
 * A polygon given by its vertices, clockwise from the top left.
 */
public class Contour {
    public Vertex[] points;
}

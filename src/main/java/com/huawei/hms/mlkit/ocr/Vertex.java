/*
 * An integer corner of a Contour, copied from an android Point.
 */
package com.huawei.hms.mlkit.ocr;

public class Vertex {
    public int x;
    public int y;

    public Vertex(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

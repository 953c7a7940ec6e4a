package com.huawei.hms.mlkit.ocr;

/**
 * A box given by its top left corner, width and height.
 */
public class BoxFrame {
    public int left;
    public int top;
    public int width;
    public int height;

    public BoxFrame() {
    }

    public BoxFrame(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}

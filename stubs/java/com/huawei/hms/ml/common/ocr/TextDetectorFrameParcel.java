package com.huawei.hms.ml.common.ocr;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's frame parcel: a bitmap, or NV21 bytes with their size and a rotation
 * code (0-3 quarter turns).
 */
public class TextDetectorFrameParcel {
    public byte[] bytes;
    public Bitmap bitmap;
    public int width;
    public int height;
    public int rotation;

    public TextDetectorFrameParcel(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public TextDetectorFrameParcel(byte[] bytes, int width, int height, int rotation) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}

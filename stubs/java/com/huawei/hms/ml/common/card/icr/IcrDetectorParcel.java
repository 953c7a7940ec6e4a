package com.huawei.hms.ml.common.card.icr;

import android.graphics.Rect;

/**
 * Stand-in for the maker's card-recognition result parcel: what the stand-in decoder measured on
 * the frame it received.
 */
public class IcrDetectorParcel {
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final int byteCount;
    public final int width;
    public final int height;
    public final int rotation;
    public final int format;
    public final Rect rect;

    public IcrDetectorParcel(IcrDetectorFrameParcel frame) {
        bitmapWidth = frame.bitmap == null ? 0 : frame.bitmap.getWidth();
        bitmapHeight = frame.bitmap == null ? 0 : frame.bitmap.getHeight();
        byteCount = frame.bytes == null ? 0 : frame.bytes.length;
        width = frame.width;
        height = frame.height;
        rotation = frame.rotation;
        format = frame.format;
        rect = frame.rect;
    }

    @Override
    public String toString() {
        return "bitmap=" + bitmapWidth + "x" + bitmapHeight + " bytes=" + byteCount + " frame=" + width + "x" + height
                + " rotation=" + rotation + " format=" + format + " rect=" + (rect == null ? "none" : rect.toShortString());
    }
}

package com.huawei.hms.ml.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the maker's NV21 converter: decodes NV21 (a luma plane, then interleaved V and U
 * for each 2x2 block) to ARGB and turns it clockwise by the rotation in degrees.
 */
public class NV21ToBitmapConverter {
    public NV21ToBitmapConverter(Context context) {
    }

    public Bitmap convert(byte[] bytes, int width, int height, int outWidth, int outHeight, int rotation) {
        int[] argb = new int[outWidth * outHeight];
        int turns = rotation / 90 % 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = bytes[y * width + x] & 0xff;
                int chroma = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (bytes[chroma] & 0xff) - 128;
                int u = (bytes[chroma + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                int outX = turns == 0 ? x : turns == 1 ? height - 1 - y : turns == 2 ? width - 1 - x : y;
                int outY = turns == 0 ? y : turns == 1 ? x : turns == 2 ? height - 1 - y : width - 1 - x;
                argb[outY * outWidth + outX] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

package com.huawei.hms.ml.common.card.icr;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the maker's card-recognition frame parcel: the image and the frame's properties.
 */
public class IcrDetectorFrameParcel {
    public final byte[] bytes;
    public final Bitmap bitmap;
    public final int format;
    public final Rect rect;
    public final int width;
    public final int height;
    public final int rotation;

    private IcrDetectorFrameParcel(Builder builder) {
        bytes = builder.bytes;
        bitmap = builder.bitmap;
        format = builder.format;
        rect = builder.rect;
        width = builder.width;
        height = builder.height;
        rotation = builder.rotation;
    }

    public static class Builder {
        private byte[] bytes;
        private Bitmap bitmap;
        private int format;
        private Rect rect;
        private int width;
        private int height;
        private int rotation;

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setRect(Rect rect) {
            this.rect = rect;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public IcrDetectorFrameParcel build() {
            return new IcrDetectorFrameParcel(this);
        }
    }
}

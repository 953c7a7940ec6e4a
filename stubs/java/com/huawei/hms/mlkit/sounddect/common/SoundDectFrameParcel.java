package com.huawei.hms.mlkit.sounddect.common;

/**
 * Stand-in for the maker's sound detection frame parcel: one block of 16-bit little-endian mono PCM.
 */
public class SoundDectFrameParcel {
    public byte[] bytes;

    public SoundDectFrameParcel(byte[] bytes) {
        this.bytes = bytes;
    }
}

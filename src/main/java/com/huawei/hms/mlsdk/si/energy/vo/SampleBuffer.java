/*
 * Holds a byte array with a capacity and a size; the only constructor is private, so instances
 * cannot be built from outside this class.
 */
package com.huawei.hms.mlsdk.si.energy.vo;

public class SampleBuffer {

    private byte[] buffer;

    private int capacity;

    private int size;

    public byte[] getBuffer() {
        // Each call returns a fresh clone, so callers cannot change the stored array; a null array
        // stays null.
        return buffer == null ? null : buffer.clone();
    }

    public int getCapacity() {
        return capacity;
    }

    public int getSize() {
        return size;
    }

    private SampleBuffer(byte[] buffer, int capacity, int size) {
        this.buffer = buffer;
        this.capacity = capacity;
        this.size = size;
    }
}

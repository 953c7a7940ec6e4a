package com.huawei.hms.mlsdk.si.engine.utils;

import java.util.Arrays;

/**
 * Audio waiting to be sent, read in whole blocks. Once the end is marked, the rest comes out as a
 * shorter block, then the end flag alone; nothing written after the mark is kept.
 */
public class AudioBuffer {
    private static final byte[] EMPTY = new byte[0];

    private final int blockSize;
    private byte[] data = new byte[0];
    private int size;
    private byte[] endFlag;

    public AudioBuffer(int blockSize) {
        this.blockSize = blockSize;
    }

    public synchronized void write(byte[] input) {
        if (endFlag != null || input == null) {
            return;
        }
        if (size + input.length > data.length) {
            data = Arrays.copyOf(data, Math.max(2 * data.length, size + input.length));
        }
        System.arraycopy(input, 0, data, size, input.length);
        size += input.length;
    }

    public synchronized byte[] read() {
        if (size >= blockSize || (endFlag != null && size > 0)) {
            int length = Math.min(size, blockSize);
            byte[] block = Arrays.copyOf(data, length);
            System.arraycopy(data, length, data, 0, size - length);
            size -= length;
            return block;
        }
        if (endFlag != null && endFlag.length > 0) {
            byte[] flag = endFlag;
            endFlag = EMPTY;
            return flag;
        }
        return EMPTY;
    }

    public synchronized int available() {
        return size + (endFlag == null ? 0 : endFlag.length);
    }

    public synchronized void clear() {
        size = 0;
        endFlag = null;
    }

    public synchronized void markEnd(byte[] flag) {
        endFlag = flag.clone();
    }
}

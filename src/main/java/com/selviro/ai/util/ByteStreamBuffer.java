package com.selviro.ai.util;

/**
 * A thread-safe FIFO byte queue of fixed capacity (ring buffer): writers put chunks, a reader takes
 * fixed-size frames.
 */
public class ByteStreamBuffer {

    private final byte[] buffer;
    private int readPos;
    private int size;

    public ByteStreamBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    /**
     * 追加 len 个字节；空间不足时丢弃放不下的部分
     */
    public synchronized void put(byte[] data, int len) {
        int n = Math.min(len, buffer.length - size);
        int writePos = (readPos + size) % buffer.length;
        int first = Math.min(n, buffer.length - writePos);
        System.arraycopy(data, 0, buffer, writePos, first);
        System.arraycopy(data, first, buffer, 0, n - first);
        size += n;
    }

    /**
     * 取出 len 个字节到 dst；不足 len 个时什么也不取，返回 false
     */
    public synchronized boolean get(byte[] dst, int len) {
        if (size < len) {
            return false;
        }
        int first = Math.min(len, buffer.length - readPos);
        System.arraycopy(buffer, readPos, dst, 0, first);
        System.arraycopy(buffer, 0, dst, first, len - first);
        readPos = (readPos + len) % buffer.length;
        size -= len;
        return true;
    }

    public synchronized void clear() {
        readPos = 0;
        size = 0;
    }
}

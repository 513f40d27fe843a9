/*
 * Hands out 64 KiB arrays from a shared queue, allocating a new one when the queue is empty.
 * releaseBytes puts an array back, and both sides take the queue's lock.
 */
package com.lannotix.ads;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shared pool of 64 KiB scratch buffers.
 */
public final class ByteArrayPool {
    public static final int BUFFER_SIZE = 64 * 1024;
    public static final ByteArrayPool INSTANCE = new ByteArrayPool();

    public final Queue<byte[]> buffers = new ArrayDeque<>();

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public byte[] getBytes() {
        byte[] result;
        synchronized (buffers) {
            result = buffers.poll();
        }
        return result != null ? result : new byte[BUFFER_SIZE];
    }

    public void releaseBytes(byte[] bytes) {
        // Arrays of other sizes are dropped, so every array that releaseBytes queues has
        // BUFFER_SIZE bytes.
        if (bytes.length != BUFFER_SIZE) {
            return;
        }
        synchronized (buffers) {
            buffers.offer(bytes);
        }
    }
}

/*
 * Defines the writing end of a byte stream, with flush, close and a Timeout for its operations.
 */
package com.lannotix.ads;

import java.io.Closeable;
import java.io.Flushable;

import okio.Timeout;

/**
 * Receives a stream of bytes.
 */
public interface Sink extends Closeable, Flushable {
    /**
     * Removes byteCount bytes from source and appends them to this sink.
     */
    void write(Buffer source, long byteCount);

    /**
     * The Timeout that governs this sink's operations.
     */
    Timeout timeout();
}

/*
 * A Sink and WritableByteChannel whose write methods return the sink itself so that calls can be
 * chained, with buffer exposing the bytes held before they are passed on.
 */
package com.lannotix.ads;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a buffer internally, so callers can do small writes cheaply.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeUtf8(String string);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeLong(long v);

    /**
     * Writes complete segments to the underlying sink; a partial tail stays buffered.
     */
    BufferedSink emitCompleteSegments();
}

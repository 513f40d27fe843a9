/*
 * Wraps a Sink with an in-memory Buffer. Each write method appends to the buffer and then calls
 * emitCompleteSegments, which forwards to the sink the byte count the buffer reports as complete
 * segments and keeps the rest buffered. flush pushes everything buffered and then flushes the
 * sink. close pushes everything, closes the sink and marks the instance closed. After that, every
 * write, emit and flush throws IllegalStateException, while a further close returns quietly.
 */
package com.lannotix.ads;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Timeout;

/**
 * 真正的 BufferedSink
 */
public final class RealBufferedSink implements BufferedSink {

    /**
     * Holds bytes written but not yet passed to sink. flush and close drain it completely, while
     * emitCompleteSegments drains it only in part.
     */
    public final Buffer buffer = new Buffer();
    public final Sink sink;
    /**
     * Set only by close, after the drain and the sink close have both been attempted. Every write,
     * emit and flush checks it first.
     */
    public boolean closed;

    public RealBufferedSink(Sink sink) {
        if (sink == null) throw new NullPointerException("sink == null");
        this.sink = sink;
    }

    @Override
    public Buffer buffer() {
        return buffer;
    }

    @Override public BufferedSink write(byte[] source, int offset, int byteCount) {
        if (closed) throw new IllegalStateException("closed");
        buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink emitCompleteSegments() {
        if (closed) throw new IllegalStateException("closed");
        // Only the complete-segment count is forwarded, so a small write such as writeByte may
        // leave its bytes in buffer until a later emit, flush or close. When the count is zero the
        // sink is not called at all.
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0) sink.write(buffer, byteCount);
        return this;
    }

    @Override
    public BufferedSink write(byte[] source) {
        if (closed) throw new IllegalStateException("closed");
        buffer.write(source);
        emitCompleteSegments();
        return this;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        if (closed) throw new IllegalStateException("closed");
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8(String string) {
        if (closed) throw new IllegalStateException("closed");
        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeLong(long v) {
        if (closed) throw new IllegalStateException("closed");
        buffer.writeLong(v);
        return emitCompleteSegments();
    }

    @Override
    public int write(ByteBuffer source) {
        if (closed) throw new IllegalStateException("closed");
        int result = buffer.write(source);
        emitCompleteSegments();
        return result;
    }

    @Override
    public BufferedSink writeByte(int b) {
        if (closed) throw new IllegalStateException("closed");
        buffer.writeByte(b);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeShort(int s) {
        if (closed) throw new IllegalStateException("closed");
        buffer.writeShort(s);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeInt(int i) {
        if (closed) throw new IllegalStateException("closed");
        buffer.writeInt(i);
        return emitCompleteSegments();
    }

    @Override
    public void close() {
        // A second close does nothing, so the sink is closed at most once.
        if (closed) return;

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink; otherwise we risk leaking resources.
        Throwable thrown = null;
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            // The first failure wins: a write error is rethrown even if closing the sink then
            // fails as well.
            if (thrown == null) thrown = e;
        }

        // Marked closed before rethrowing, so a failed close still blocks further writes, and
        // calling close again returns without touching the sink.
        closed = true;

        if (thrown != null) {
            Util.sneakyRethrow(thrown);
            // sneakyRethrow always throws
            throw null;
        }
    }

    @Override
    public void flush() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (buffer.size > 0) {
            sink.write(buffer, buffer.size);
        }
        // The sink is flushed even when buffer was already empty.
        sink.flush();
    }

    @Override
    public boolean isOpen() {
        return !closed;
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override public String toString() {
        return "buffer(" + sink + ")";
    }
}

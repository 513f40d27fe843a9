/*
 * Holds a wrapped stream in a public field, while close and flush do nothing.
 */
package com.lannotix.ads;

import java.io.Closeable;
import java.io.Flushable;

public final class ResourceHolder implements Closeable, Flushable {
    public WrappedStream stream;

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}

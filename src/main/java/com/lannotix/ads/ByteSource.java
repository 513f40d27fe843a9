/*
 * A closeable source of bytes that exposes its SourceTimeout.
 */
package com.lannotix.ads;

import java.io.Closeable;

/**
 * Supplies a stream of bytes.
 */
public interface ByteSource extends Closeable {
    SourceTimeout timeout();
}

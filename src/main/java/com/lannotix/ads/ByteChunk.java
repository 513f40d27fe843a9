/*
 * A byte array of fixed size, plus a used count and a link to a next chunk.
 */
package com.lannotix.ads;

public final class ByteChunk {
    public final byte[] data;
    public int used;
    public ByteChunk next;

    public ByteChunk(int bpc) {
        data = new byte[bpc];
    }
}

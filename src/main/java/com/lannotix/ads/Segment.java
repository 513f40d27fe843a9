/*
 * Provides fixed-size byte segments and the pointer operations that splice them into or out of a
 * buffer's circular list. Callers keep pos, limit and the sharing flags consistent themselves.
 */
package com.lannotix.ads;

/**
 * A piece of a Buffer: bytes data[pos..limit) are readable. Segments of one buffer form a
 * circular list through next and prev. A shared segment's array is also seen by another
 * segment or byte string; only its owner may append after limit.
 */
public final class Segment {
    public static final int SIZE = 8192;

    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public boolean owner;
    public Segment next;
    public Segment prev;

    /**
     * A fresh segment owns a new 8192-byte array and starts empty, with pos and limit both 0.
     */
    public Segment() {
        this.data = new byte[SIZE];
        this.owner = true;
        this.shared = false;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Removes this segment from its list and returns the one after it, or null if it was the only
     * one.
     */
    public Segment pop() {
        // The result is taken before unlinking, because next is cleared below. A segment linked to
        // itself is alone in its list and gives null. Calling pop needs both links set.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /**
     * Inserts segment after this one in the list and returns it.
     */
    public Segment push(Segment segment) {
        // With the list A then B, A.push(C) gives A, C, B. The pushed segment's old links are
        // overwritten, so it must already be out of any list.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}

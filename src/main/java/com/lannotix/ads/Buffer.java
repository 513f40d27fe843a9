/*
 * Appends bytes at the tail segment and reads them from the head, with size counting the bytes in
 * between. Every write goes through writableSegment, which starts the ring on first use or pushes
 * a fresh segment when the tail is full or not owned. Reads advance pos and pop each drained
 * segment. The big-endian number writers are built on writeByte.
 */
package com.lannotix.ads;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Bytes in a circular list of segments: writes append at the tail (head.prev), reads take from
 * head. size counts the readable bytes.
 */
public final class Buffer {
    public Segment head;
    public long size;

    /**
     * Bytes in segments that are full or no longer writable; a tail segment still being filled
     * is not counted.
     */
    public long completeSegmentByteCount() {
        long result = size;
        if (result == 0) return 0;
        Segment tail = head.prev;
        // A tail that is owned and not yet full may still take bytes, so its bytes are left out:
        // size 10, with 4 of those bytes in such a tail, gives 6.
        if (tail.limit < Segment.SIZE && tail.owner) {
            result -= tail.limit - tail.pos;
        }
        return result;
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment(1);
            // Copies no more than the tail's free space, so a source longer than one segment is
            // spread over several segments.
            int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    /**
     * Moves byteCount bytes from the head of source to the tail of this buffer.
     */
    public void write(Buffer source, long byteCount) {
        // Copies through a byte array read from source, so source shrinks by byteCount and its
        // drained segments are popped.
        write(source.readByteArray(byteCount));
    }

    /**
     * Appends all remaining bytes of source and returns their count.
     */
    public int write(ByteBuffer source) {
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        write(bytes);
        return bytes.length;
    }

    public Buffer writeUtf8(String string) {
        return write(string.getBytes(StandardCharsets.UTF_8));
    }

    public Buffer writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size += 1;
        return this;
    }

    /**
     * Big-endian, like the writeInt and writeLong below.
     */
    public Buffer writeShort(int s) {
        // 0x1234 writes 0x12 and then 0x34; the byte cast in writeByte keeps only the low 8 bits
        // of each.
        writeByte(s >>> 8);
        return writeByte(s);
    }

    public Buffer writeInt(int i) {
        writeShort(i >>> 16);
        return writeShort(i);
    }

    public Buffer writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    /**
     * Removes and returns all bytes of this buffer.
     */
    public byte[] readByteArray() {
        return readByteArray(size);
    }

    public byte[] readByteArray(long byteCount) {
        Util.checkOffsetAndCount(size, 0, byteCount);
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        while (offset < result.length) {
            Segment s = head;
            int toCopy = Math.min(result.length - offset, s.limit - s.pos);
            System.arraycopy(s.data, s.pos, result, offset, toCopy);
            offset += toCopy;
            s.pos += toCopy;
            size -= toCopy;
            // A segment the read has emptied is popped, and its successor becomes head.
            if (s.pos == s.limit) {
                head = s.pop();
            }
        }
        return result;
    }

    /**
     * Returns a tail segment with room for minimumCapacity bytes, adding a new one if needed.
     */
    public Segment writableSegment(int minimumCapacity) {
        if (head == null) {
            head = new Segment();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        // A tail that is not owned is never written into, even when it has room.
        if (tail.limit + minimumCapacity > Segment.SIZE || !tail.owner) {
            tail = tail.push(new Segment());
        }
        return tail;
    }
}

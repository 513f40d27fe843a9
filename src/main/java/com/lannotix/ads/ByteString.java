/*
 * Wraps a byte array and delegates encodings, hashing, slicing and case mapping to okio's
 * ByteString, wrapping each byte result in a new instance. Equality compares contents through
 * rangeEquals, and hashCode is computed once and then cached.
 */
package com.lannotix.ads;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable sequence of bytes. Encodings, hashing and case mapping are done by okio's
 * ByteString over the same bytes.
 */
public class ByteString {
    public final byte[] data;
    /**
     * 0 until hashCode has computed it.
     */
    public transient int cachedHashCode;

    public ByteString(byte[] data) {
        this.data = data;
    }

    /**
     * Builds a new okio value on each call, and nothing is kept between calls.
     */
    private okio.ByteString toOkio() {
        return okio.ByteString.of(data);
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return toOkio().base64();
    }

    public String hex() {
        return toOkio().hex();
    }

    public ByteString sha1() {
        return new ByteString(toOkio().sha1().toByteArray());
    }

    public ByteString substring(int beginIndex, int endIndex) {
        return new ByteString(toOkio().substring(beginIndex, endIndex).toByteArray());
    }

    public ByteString toAsciiLowercase() {
        return new ByteString(toOkio().toAsciiLowercase().toByteArray());
    }

    public ByteString toAsciiUppercase() {
        return new ByteString(toOkio().toAsciiUppercase().toByteArray());
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public void writeTo(Buffer buffer) {
        buffer.write(data);
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps sides so that both overloads share the bounds checks of the array version.
        return other.rangeEquals(otherOffset, this.data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Rejects negative offsets and ranges that run past either array before comparing any
        // bytes: with data of 5 bytes, offset 3 and byteCount 3 fail because 3 > 5 - 3.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = cachedHashCode;
        // A cached value of 0 means the hash has not been computed yet.
        return result != 0 ? result : (cachedHashCode = Arrays.hashCode(data));
    }

    @Override public String toString() {
        return toOkio().toString();
    }
}

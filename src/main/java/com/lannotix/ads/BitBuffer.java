/*
 * Packs values bit by bit into the byte array passed in, writing it in place; writeInt and
 * writeString both end in writeLong, which sets or clears one bit at a time, while toByteArray
 * hands out a copy.
 */
package com.lannotix.ads;

import java.util.Arrays;

/**
 * Fixed-size bit array over a byte array. Bit 0 is the most significant bit of byte 0, and
 * numbers are written most significant bit first.
 */
public class BitBuffer {
    private final byte[] bytes;

    public BitBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBit(int index) {
        // Index 10 lands in byte 1 and shifts 1 left by 7 - 2 = 5, giving the mask 0x20.
        bytes[index / 8] |= (byte) (1 << (7 - index % 8));
    }

    public void unsetBit(int index) {
        bytes[index / 8] &= (byte) ~(1 << (7 - index % 8));
    }

    /** Writes the low {@code length} bits of value starting at bit {@code offset}. */
    public void writeLong(int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            // Takes the low length bits from the highest down: length 3 and value 5 write 1, 0, 1,
            // and bits above length are ignored.
            if (((value >> (length - 1 - i)) & 1) != 0) {
                setBit(offset + i);
            } else {
                unsetBit(offset + i);
            }
        }
    }

    public void writeInt(int offset, int length, int value) {
        writeLong(offset, length, value);
    }

    /** Writes length / 6 letters as six-bit numbers, 'A' (or 'a') being 0. */
    public void writeString(int offset, int length, String value) {
        for (int i = 0; i < length / 6; i++) {
            // Each letter becomes its offset from 'A' in six bits, so 'c' writes 2; length 12
            // writes two letters, and a remainder under 6 bits is not written.
            writeInt(offset + i * 6, 6, Character.toUpperCase(value.charAt(i)) - 'A');
        }
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override public boolean equals(Object o) {
        return o instanceof BitBuffer && Arrays.equals(bytes, ((BitBuffer) o).bytes);
    }

    @Override public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(bytes.length * 8);
        for (int i = 0; i < bytes.length * 8; i++) {
            sb.append((bytes[i / 8] >> (7 - i % 8) & 1) != 0 ? '1' : '0');
        }
        return sb.toString();
    }
}

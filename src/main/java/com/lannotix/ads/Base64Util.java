/*
 * Builds the 64-character alphabet and a reverse lookup table once in a static block, then decodes
 * a character array four characters at a time. Trailing padding is trimmed and the output is sized
 * from the characters that remain, so a short final group writes only the bytes that fit. Any
 * character outside the alphabet, or above ASCII 127, raises IllegalArgumentException.
 */
package com.lannotix.ads;

/**
 * Decodes the standard Base64 alphabet (A-Z, a-z, 0-9, '+', '/') with '=' padding. Input must not
 * contain line breaks or other characters.
 */
public class Base64Util {
    /**
     * Index i holds the character for the 6-bit value i.
     */
    public static char[] ENCODE_TABLE;
    /**
     * Maps an ASCII code to its 6-bit value, or to -1.
     */
    public static byte[] DECODE_TABLE;

    static {
        System.getProperty("line.separator");
        ENCODE_TABLE = new char[64];
        char next = 0;
        // Uppercase letters take the values 0-25, lowercase letters 26-51 and digits 52-61.
        for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
            ENCODE_TABLE[next] = c;
            next = (char) (next + 1);
        }
        for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
            ENCODE_TABLE[next] = c;
            next = (char) (next + 1);
        }
        for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
            ENCODE_TABLE[next] = c;
            next = (char) (next + 1);
        }
        // The 52 letters and 10 digits fill indices 0-61, so '+' is 62 and '/' is 63.
        char[] table = ENCODE_TABLE;
        table[next] = '+';
        table[next + 1] = '/';
        // The table covers ASCII 0-127 only. -1 marks every character outside the alphabet,
        // including '='.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            // Inverts the encode table, e.g. 'a' (ASCII 97) maps to 26 and '/' maps to 63.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    public static byte[] decode(char[] in) {
        // Decodes the whole array; a null array throws NullPointerException at in.length.
        return decode(in, 0, in.length);
    }

    /**
     * iLen counts padding and must be a multiple of 4. Every trailing '=' is stripped before
     * sizing the output, e.g. 8 chars ending "=" give 7 * 3 / 4 = 5 bytes.
     */
    public static byte[] decode(char[] in, int iOff, int iLen) {
        // The check runs before padding is stripped, so "QQ==" passes with length 4 while a bare
        // "QQ" throws.
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // An input made only of '=' leaves iLen at 0 and returns an empty array.
        while (iLen > 0 && in[(iOff + iLen) - 1] == '=') {
            iLen--;
        }
        // E.g. "QQ==" leaves 2 characters, giving 2 * 3 / 4 = 1 byte; 3 characters give 9 / 4 = 2
        // bytes.
        byte[] out = new byte[((iLen * 3) / 4)];
        int ipos = iOff;
        int opos = 0;
        int iEnd = iOff + iLen;
        while (ipos < iEnd) {
            char i0 = in[ipos++];
            char i1 = in[ipos++];
            char i2;
            if (ipos < iEnd) {
                i2 = in[ipos++];
            } else {
                // A missing char in the last group counts as 'A' (value 0). Its bits are never
                // written because of the out.length checks below.
                i2 = 'A';
            }
            char i3;
            if (ipos < iEnd) {
                i3 = in[ipos++];
            } else {
                i3 = 'A';
            }
            // Checked before the lookup because a char above 127 would index past the 128-entry
            // table.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = DECODE_TABLE[i0];
            byte b1 = DECODE_TABLE[i1];
            byte b2 = DECODE_TABLE[i2];
            byte b3 = DECODE_TABLE[i3];
            // An '=' in the middle of the data maps to -1 here and is rejected, because only
            // trailing padding is stripped.
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            // Four 6-bit values make three bytes: b0 plus the top 2 bits of b1, the low 4 of b1
            // plus the top 4 of b2, and the low 2 of b2 plus b3.
            int bi3 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int bi4 = ((b2 & 3) << 6) | b3;
            int opos2 = opos + 1;
            // E.g. "TWFu" gives the values 19, 22, 5 and 46: 19 << 2 | 22 >>> 4 = 77, (22 & 15) <<
            // 4 | 5 >>> 2 = 97, and (5 & 3) << 6 | 46 = 110.
            out[opos] = (byte) ((b0 << 2) | (b1 >>> 4));
            // The first byte of a group is always written; the second and third are written only
            // while output space remains, which is how a padded last group stops short.
            if (opos2 < out.length) {
                int opos3 = opos2 + 1;
                out[opos2] = (byte) bi3;
                opos2 = opos3;
            }
            if (opos2 < out.length) {
                out[opos2] = (byte) bi4;
                opos = opos2 + 1;
            } else {
                // Output is full only after the last group, so opos stays at out.length and the
                // loop ends because ipos has reached iEnd.
                opos = opos2;
            }
        }
        return out;
    }
}

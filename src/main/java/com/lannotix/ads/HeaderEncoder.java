/*
 * Percent-encodes every byte of the value's UTF-8 form that is not printable ASCII, leaving the
 * rest unchanged.
 */
package com.lannotix.ads;

import java.nio.charset.StandardCharsets;

/**
 * Makes a header value sendable: characters outside printable ASCII become %XX of their UTF-8 bytes.
 */
public class HeaderEncoder {
    public static String encode(String value) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every byte of a multi-byte UTF-8 sequence is negative and
            // gets encoded: é (C3 A9) becomes %C3%A9.
            if (b >= 0x20 && b < 0x7f) {
                out.append((char) b);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }
}

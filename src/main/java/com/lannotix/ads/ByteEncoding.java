/*
 * Keeps one static provider of byte-to-text encoders. prepare must run before provider, which
 * returns null until then.
 */
package com.lannotix.ads;

import android.util.Base64;

/**
 * Turns bytes into text. The default provider gives the web-safe Base64 of a consent string
 * ('-' and '_' for '+' and '/', no padding, no line breaks).
 */
public class ByteEncoding {

    public interface Encoder {
        String encode(byte[] bytes);
    }

    public interface Provider {
        Encoder encoder();
    }

    private static Provider provider;

    /** Installs the default provider unless one is already set. */
    public static void prepare() {
        // Repeated calls leave the first installed provider in place.
        if (provider == null) {
            provider = () -> bytes -> Base64.encodeToString(bytes,
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
    }

    public static Provider provider() {
        return provider;
    }
}

/*
 * decode(encode(s)) gives back s; encode uses NO_WRAP, so its output is one line with no line
 * breaks.
 */
package com.lannotix.cn;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the config cache files: Base64 of the text's UTF-8 bytes.
 */
public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}

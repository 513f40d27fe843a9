/*
 * Implementations read the next value from the reader and apply the scale to it.
 */
package com.lannotix.ads;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one value of type V, scaled by scale.
 */
public interface JsonValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}

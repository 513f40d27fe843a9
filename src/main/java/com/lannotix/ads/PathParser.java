/*
 * Each parser consumes the next JSON value, whatever its shape, so the reader stays positioned for
 * the caller's next token, and then returns null.
 */
package com.lannotix.ads;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

/**
 * Parsers of animated positions and paths. This copy keeps no keyframes: each skips the value and
 * returns null.
 */
public final class PathParser {

    public static AnimatableValue<PointF, PointF> parsePosition(JsonReader reader,
                                                                AnimationComposition composition)
            throws IOException {
        // skipValue also passes over a whole nested object or array, so callers always get null
        // back here.
        reader.skipValue();
        return null;
    }

    public static PathValue parsePath(JsonReader reader, AnimationComposition composition) throws IOException {
        reader.skipValue();
        return null;
    }
}

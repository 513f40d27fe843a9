/*
 * Each parser consumes exactly one JSON value from the reader and returns null, so shape parsers
 * calling them stay in step with the stream. Callers must accept null for every animated value.
 * The composition, isDp and points arguments have no effect.
 */
package com.lannotix.ads;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Parsers of animated values. This copy keeps no keyframes: each skips the value and returns
 * null.
 */
public final class ValueParsers {

    public static AnimatableFloatValue parseFloat(JsonReader reader, AnimationComposition composition,
                                                  boolean isDp) throws IOException {
        // skipValue consumes a whole nested object or array too, leaving the reader at the next
        // name or at the end of the enclosing object.
        reader.skipValue();
        return null;
    }

    public static AnimatableIntegerValue parseInteger(JsonReader reader, AnimationComposition composition)
            throws IOException {
        reader.skipValue();
        return null;
    }

    public static AnimatableIntegerValue parseIntegerValue(JsonReader reader, AnimationComposition composition)
            throws IOException {
        reader.skipValue();
        return null;
    }

    public static AnimatablePointValue parsePointValue(JsonReader reader, AnimationComposition composition)
            throws IOException {
        reader.skipValue();
        return null;
    }

    public static ScaleAnimationFactory parseScale(JsonReader reader, AnimationComposition composition)
            throws IOException {
        reader.skipValue();
        return null;
    }

    public static AnimatableGradientColorValue parseGradientColor(JsonReader reader,
                                                                  AnimationComposition composition,
                                                                  int points) throws IOException {
        reader.skipValue();
        return null;
    }

    public static AnimatableValue parse(JsonReader reader, AnimationComposition composition, boolean isDp)
            throws IOException {
        reader.skipValue();
        return null;
    }
}

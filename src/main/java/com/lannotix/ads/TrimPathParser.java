/*
 * Reads a trim path's properties from a JsonReader positioned inside its object and builds a
 * TrimPath from them. Keys s, e and o are parsed as animatable values through ValueParsers with
 * the composition, nm is read as the name, and m is read as an integer mapped by
 * TrimPath.Mode.fromValue; any other key is skipped.
 */
package com.lannotix.ads;

import android.util.JsonReader;

import java.io.IOException;

public class TrimPathParser {

    public static TrimPath parse(
            JsonReader reader, AnimationComposition composition) throws IOException {
        // A key absent from the JSON leaves its value null in the TrimPath.
        String name = null;
        TrimPath.Mode mode = null;
        AnimatableValue start = null;
        AnimatableValue end = null;
        AnimatableValue offset = null;

        // The loop stops at the object's end without consuming it, so the caller must begin the
        // object and end it.
        while (reader.hasNext()) {
            String key = reader.nextName();

            // A repeated key overwrites the earlier value, so its last occurrence wins.
            switch (key) {
                case "s":
                    //start
                    start = ValueParsers.parse(reader, composition, false);
                    break;
                case "e":
                    //end
                    end = ValueParsers.parse(reader, composition, false);
                    break;
                case "o":
                    //offset
                    offset = ValueParsers.parse(reader, composition, false);
                    break;
                case "nm":
                    //name
                    name = reader.nextString();
                    break;
                case "m":
                    //mode
                    mode = TrimPath.Mode.fromValue(reader.nextInt());
                    break;
                default:
                    // skipValue passes over a nested array or object whole, leaving the reader on
                    // the next name.
                    reader.skipValue();
                    break;
            }
        }

        return new TrimPath(name, mode, start, end, offset);
    }
}

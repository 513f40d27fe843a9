/*
 * Reads a point written either as a JSON array [x, y] or as two bare numbers, skipping any extra
 * values, and divides each by 100 and times scale. Example: [50, 200] with scale 2 gives (1.0,
 * 4.0).
 */
package com.lannotix.ads;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class PointFParser implements JsonValueParser<ScaleXY> {
    public static final PointFParser INSTANCE = new PointFParser();

    @Override
    public ScaleXY parse(JsonReader reader, float scale) throws IOException {
        // The array brackets are consumed only if they are present, so the two shapes share one
        // path.
        boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }

        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }

        if (isArray) {
            reader.endArray();
        }

        return new ScaleXY(x / 100.0F * scale, y / 100.0F * scale);

    }
}

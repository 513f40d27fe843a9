/*
 * Reads the members of a gradient-fill JSON object into a GradientFill. The caller must already be
 * inside the object and close it afterwards, since at this level only hasNext and nextName are
 * used. Unknown keys are skipped, keys that never appear leave their value null, and the last two
 * constructor arguments are always null.
 */
package com.lannotix.ads;

import android.graphics.Path;
import android.util.JsonReader;

import java.io.IOException;

public class GradientFillParser {

    public static GradientFill parse(JsonReader reader, AnimationComposition composition) throws IOException {
        String name = null;
        GradientType type = null;
        Path.FillType fillType = null;
        AnimatableGradientColorValue color = null;
        AnimatableIntegerValue opacity = null;
        AnimatablePointValue startPoint = null;
        AnimatablePointValue endPoint = null;


        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "g":
                    // Stays -1 unless "p" is read first, so a "k" that comes before "p" in the
                    // input is parsed with a point count of -1.
                    int points = -1;

                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "k":
                                color = ValueParsers.parseGradientColor(reader, composition, points);
                                break;
                            case "p":
                                points = reader.nextInt();
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    reader.endObject();

                    break;
                case "o":
                    opacity = ValueParsers.parseIntegerValue(reader, composition);
                    break;
                case "t":
                  // Only 1 maps to Linear; every other integer gives Radial.
                  type = reader.nextInt() == 1 ? GradientType.Linear : GradientType.Radial;
                  break;
                case "s":
                    startPoint = ValueParsers.parsePointValue(reader, composition);
                    break;
                case "e":
                    endPoint = ValueParsers.parsePointValue(reader, composition);
                    break;
                case "r":
                    // Only 1 maps to WINDING; every other integer gives EVEN_ODD.
                    fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        return new GradientFill(name, type, fillType, color, opacity, startPoint, endPoint, null, null);
    }
}

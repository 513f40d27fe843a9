/*
 * Reads a layer transform from a Lottie JSON stream into an AnimatableTransform. Each known key
 * (r, rz, o, p, a, s, so, eo) is handed to ValueParsers or PathParser, which consume its value.
 * Defaults fill in the anchor, scale and opacity that the JSON omits. The collected parts are then
 * passed to the AnimatableTransform constructor.
 */
package com.lannotix.ads;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class AnimatableTransformParser {

    public static AnimatableTransform parse(
            JsonReader reader, AnimationComposition composition) throws IOException {
        // Each part starts null so the code after the loop can tell which keys were absent.
        AnimatableFloatValue r = null;
        AnimatableValue<PointF, PointF> p = null;
        AnimatableIntegerValue o = null;
        ScaleAnimationFactory s = null;
        AnimatableFloatValue so = null;
        PathValue a = null;

        AnimatableFloatValue eo = null;

        // The enclosing object is opened here, and closed below, only when the reader is
        // positioned at one.
        boolean isObject = reader.peek() == JsonToken.BEGIN_OBJECT;
        if (isObject) {
            reader.beginObject();
        }

        while (reader.hasNext()) {
            // Unknown keys are skipped, so they cannot desync the reader.
            switch (reader.nextName()) {
                case "r":
                    r = ValueParsers.parseFloat(reader, composition, false);
                    break;
                case "rz":
                    // rz is read like r, after recording that 3D layers are not supported
                    composition.addWarning("Lottie doesn't support 3D layers.");

                    // rz and r write the same variable, so whichever comes last in the object
                    // wins.
                    r = ValueParsers.parseFloat(reader, composition, false);
                    break;
                case "o":
                    // Opacity is parsed as an integer value, unlike rotation and the start and end
                    // opacities, which are floats.
                    o = ValueParsers.parseInteger(reader, composition);
                    break;
                case "p":
                    // Position goes through PathParser.parsePosition, while the anchor's "k" goes
                    // through parsePath.
                    p = PathParser.parsePosition(reader, composition);
                    break;
                case "a":
                    // "a" must be an object. Only its "k" is read, and every other key is skipped.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "k":
                                a = PathParser.parsePath(reader, composition);
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    // Closing "a" lets the outer loop continue with the transform's next key.
                    reader.endObject();
                    break;
                case "s":
                    s = ValueParsers.parseScale(reader, composition);
                    break;
                case "so":
                    so = ValueParsers.parseFloat(reader, composition, false);


                    break;
                case "eo":
                    // A repeated key overwrites the earlier value, just as r and rz overwrite each
                    // other.
                    eo = ValueParsers.parseFloat(reader, composition, false);
                    break;
                default:
                    reader.skipValue();
            }
        }

        if (isObject) {
            // This mirrors the conditional beginObject above, so the caller's reader stays
            // balanced.
            reader.endObject();
        }
        // A missing "a" becomes an empty PathValue, a missing "s" a 1×1 scale, and a missing "o" a
        // default AnimatableIntegerValue. "p", "r", "so" and "eo" may stay null.
        if (a == null) {
            a = new PathValue();
        }
        if (s == null) {
            // A scale of 1.0F on both axes leaves the layer at its natural size.
            s = new ScaleAnimationFactory(new ScaleXY(1.0F, 1.0F));
        }

        if (o == null) {
            o = new AnimatableIntegerValue();
        }

        // The argument order differs from the read order. Keep it matched to the
        // AnimatableTransform constructor.
        return new AnimatableTransform(a, p,
                s, r,
                o, so, eo);
    }
}

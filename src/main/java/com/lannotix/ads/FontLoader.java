/*
 * Offers lookups from a font file name to a name and from a path to a Typeface.
 */
package com.lannotix.ads;

import android.graphics.Typeface;

public class FontLoader {
    public FontLoader() {
    }

    public String resolveName(String filename) {
        throw null;
    }

    public Typeface loadTypeface(String path) {
        throw null;
    }
}

/*
 * Color filter that tints with SRC_ATOP: the color covers only drawn pixels and keeps their alpha.
 */
package com.lannotix.ads;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

public class TintColorFilter extends PorterDuffColorFilter {
    public TintColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}

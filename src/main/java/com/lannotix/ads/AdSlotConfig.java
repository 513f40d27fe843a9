/*
 * Holds one ad slot's display settings: name, label, size, aspect ratio, corner radius, scale,
 * opacity, two colors and a shadow flag, all fixed at construction. Its hash mixes only name,
 * label, ratio, width, height, radius and background color, so instances that differ only in
 * scale, alpha, text color or shadow get the same hash.
 */
package com.lannotix.ads;

import androidx.annotation.ColorInt;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class AdSlotConfig {
    public final String name;
    public final String label;
    public final double ratio;
    public final int width;
    public final int height;
    public final double radius;
    public final double scale;
    public final double alpha;
    @ColorInt
    public final int backgroundColor;
    @ColorInt
    public final int textColor;
    public final boolean shadow;

    // Arguments are stored exactly as given, with no null or range checks; alpha comes after the
    // two colors in the parameter list.
    public AdSlotConfig(String name, String label, double ratio, int width, int height, double radius, double scale, @ColorInt int backgroundColor, @ColorInt int textColor, double alpha, boolean shadow) {
        this.name = name;
        this.label = label;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.scale = scale;
        this.alpha = alpha;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.shadow = shadow;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if name or label is null, since both are dereferenced here.
        int result = this.name.hashCode();
        result = 31 * result + this.label.hashCode();
        // ratio is added as a double and the sum is truncated back to int; e.g. result 10 and
        // ratio 1.5 gives 310 + 1.5 = 311.5, stored as 311.
        result = (int) ((double) (31 * result) + this.ratio);
        result = 31 * result + this.width;
        result = 31 * result + this.height;
        // radius is folded through its raw bit pattern, the same way Double.hashCode does, so 0.0
        // and -0.0 hash differently.
        long temp = Double.doubleToLongBits(this.radius);
        result = 31 * result + (int) (temp ^ temp >>> 32);
        result = 31 * result + this.backgroundColor;
        return result;
    }
}

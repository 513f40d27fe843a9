/*
 * Immutable description of a gradient fill. The constructor stores each value as given, with no
 * checks, and the color, opacity, points and highlight settings stay animatable values for other
 * code to evaluate.
 */
package com.lannotix.ads;

import android.graphics.Path;

/**
 * Model of a gradient fill.
 */
public class GradientFill {
    public final String name;
    public final GradientType gradientType;
    /**
     * Android's Path.FillType decides which parts of overlapping or self-crossing paths count as
     * inside and get filled.
     */
    public final Path.FillType fillType;
    public final AnimatableGradientColorValue gradientColor;
    public final AnimatableIntegerValue opacity;
    public final AnimatablePointValue startPoint;
    public final AnimatablePointValue endPoint;
    public final AnimatableFloatValue highlightLength;
    public final AnimatableFloatValue highlightAngle;

    public GradientFill(String name, GradientType gradientType, Path.FillType fillType,
                        AnimatableGradientColorValue gradientColor, AnimatableIntegerValue opacity,
                        AnimatablePointValue startPoint, AnimatablePointValue endPoint,
                        AnimatableFloatValue highlightLength, AnimatableFloatValue highlightAngle) {
        this.name = name;
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.gradientColor = gradientColor;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.highlightLength = highlightLength;
        this.highlightAngle = highlightAngle;
    }
}

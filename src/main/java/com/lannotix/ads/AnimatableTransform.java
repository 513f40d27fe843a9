/*
 * Carries the parts of a layer's transform that AnimatableTransformParser reads from JSON; none of
 * them can change after construction.
 */
package com.lannotix.ads;

import android.graphics.PointF;

/**
 * Animated transform of a layer.
 */
public class AnimatableTransform {
    public final PathValue anchorPoint;
    public final AnimatableValue<PointF, PointF> position;
    public final ScaleAnimationFactory scale;
    public final AnimatableFloatValue rotation;
    public final AnimatableIntegerValue opacity;
    /**
     * Start and end opacity come from the JSON keys "so" and "eo".
     */
    public final AnimatableFloatValue startOpacity;
    public final AnimatableFloatValue endOpacity;

    /**
     * Fields are stored as given. The parser supplies defaults for anchor point, scale and
     * opacity, but position, rotation and the start and end opacities may be null.
     */
    public AnimatableTransform(PathValue anchorPoint, AnimatableValue<PointF, PointF> position,
                               ScaleAnimationFactory scale, AnimatableFloatValue rotation,
                               AnimatableIntegerValue opacity, AnimatableFloatValue startOpacity,
                               AnimatableFloatValue endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }
}

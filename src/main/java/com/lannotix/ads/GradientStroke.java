/*
 * Holds the settings of a gradient-painted stroke as animatable values plus a fixed miter limit,
 * and acts as a ShapeModel. createShape wraps this model in a GradientFillContent for a drawable
 * and layer, and that content reads the settings back through the getters. Nothing is copied or
 * checked, so every value is shared with whoever built the model.
 */
package com.lannotix.ads;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Model for a gradient stroke, and createShape turns it into a GradientFillContent. The fields are
 * final, but the dash pattern list is kept as given.
 */
public class GradientStroke implements ShapeModel {
    public final List<AnimatableFloatValue> lineDashPattern;
    public final String name;
    public final AnimatableFloatValue width;
    public final GradientType type;
    /**
     * Unlike the other settings, miterLimit is a plain float, so it does not animate.
     */
    public final float miterLimit;
    public final StrokeModel.MatteType joinType;
    public final AnimatableGradientColor gradientColor;
    public final StrokeModel.BlendMode capType;
    /**
     * May be null, so callers of getDashOffset must check it.
     */
    @Nullable
    public final AnimatableFloatValue dashOffset;
    public final AnimatableIntegerValue opacity;
    public final AnimatablePointValue endPoint;
    public final AnimatablePointValue startPoint;

    /**
     * Arguments come in a different order from the fields, with width, cap, join and miter limit
     * after the two points; callers must match this order.
     */
    public GradientStroke(String name, GradientType type, AnimatableGradientColor gradientColor, AnimatableIntegerValue opacity, AnimatablePointValue startPoint, AnimatablePointValue endPoint, AnimatableFloatValue width, StrokeModel.BlendMode capType, StrokeModel.MatteType joinType, float miterLimit, List<AnimatableFloatValue> lineDashPattern, @Nullable AnimatableFloatValue dashOffset) {
        this.name = name;
        this.type = type;
        this.gradientColor = gradientColor;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.width = width;
        this.capType = capType;
        this.joinType = joinType;
        this.miterLimit = miterLimit;
        this.lineDashPattern = lineDashPattern;
        this.dashOffset = dashOffset;
    }

    @Override
    public BaseShape createShape(AnimDrawable drawable, BaseLayer layer) {
        // Each call builds a new GradientFillContent around the same model.
        return new GradientFillContent(drawable, layer, this);
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public AnimatableGradientColor getGradientColor() {
        return gradientColor;
    }

    public StrokeModel.MatteType getJoinType() {
        return joinType;
    }

    @Nullable
    public AnimatableFloatValue getDashOffset() {
        return dashOffset;
    }

    public AnimatableFloatValue getWidth() {

        return width;
    }

    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this model.
     */
    public List<AnimatableFloatValue> getLineDashPattern() {
        return lineDashPattern;
    }

    public AnimatablePointValue getEndPoint() {
        return endPoint;
    }

    public GradientType getType() {
        return type;
    }

    public StrokeModel.BlendMode getCapType() {
        return capType;
    }

    public AnimatablePointValue getStartPoint() {
        return startPoint;
    }

    public String getName() {
        return name;
    }
}

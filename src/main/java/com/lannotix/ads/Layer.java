package com.lannotix.ads;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Model for a gradient fill, and createShape turns it into a GradientFillContent. The fields are
 * final, but the keyframes list is kept as given.
 */
public class Layer implements ShapeModel {
    public final List<AnimatableFloatValue> keyframes;
    public final String name;
    public final AnimatableFloatValue startKeyframe;
    public final GradientType type;
    public final float timeStretch;
    public final StrokeModel.MatteType matteType;
    public final AnimatableGradientColor transform;
    public final StrokeModel.BlendMode blendMode;
    /**
     * May be null, so callers of getEndKeyframe must check it.
     */
    @Nullable
    public final AnimatableFloatValue endKeyframe;
    public final AnimatableIntegerValue mask;
    public final AnimatablePointValue outPoint;
    public final AnimatablePointValue inPoint;

    public Layer(String name, GradientType type, AnimatableGradientColor transform, AnimatableIntegerValue mask, AnimatablePointValue inPoint, AnimatablePointValue outPoint, AnimatableFloatValue startKeyframe, StrokeModel.BlendMode blendMode, StrokeModel.MatteType matteType, float timeStretch, List<AnimatableFloatValue> keyframes, @Nullable AnimatableFloatValue endKeyframe) {
        this.name = name;
        this.type = type;
        this.transform = transform;
        this.mask = mask;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.startKeyframe = startKeyframe;
        this.blendMode = blendMode;
        this.matteType = matteType;
        this.timeStretch = timeStretch;
        this.keyframes = keyframes;
        this.endKeyframe = endKeyframe;
    }

    @Override
    public BaseShape createShape(AnimDrawable drawable, BaseLayer layer) {
        return new GradientFillContent(drawable, layer, this);
    }

    public float getTimeStretch() {
        return timeStretch;
    }

    public AnimatableGradientColor getTransform() {
        return transform;
    }

    public StrokeModel.MatteType getMatteType() {
        return matteType;
    }

    @Nullable
    public AnimatableFloatValue getEndKeyframe() {
        return endKeyframe;
    }

    public AnimatableFloatValue getStartKeyframe() {

        return startKeyframe;
    }

    public AnimatableIntegerValue getMask() {
        return mask;
    }

    public List<AnimatableFloatValue> getKeyframes() {
        return keyframes;
    }

    public AnimatablePointValue getOutPoint() {
        return outPoint;
    }

    public GradientType getType() {
        return type;
    }

    public StrokeModel.BlendMode getBlendMode() {
        return blendMode;
    }

    public AnimatablePointValue getInPoint() {
        return inPoint;
    }

    public String getName() {
        return name;
    }
}

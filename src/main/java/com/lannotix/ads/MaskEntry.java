/*
 * Gives a mask's animatable path shape and its animatable integer opacity.
 */
package com.lannotix.ads;

import android.graphics.Path;

/**
 * Mask with an animated shape and opacity.
 */
public interface MaskEntry {
    AnimatableValue<PathShapeData, Path> getShape();

    AnimatableValue<Integer, Integer> getOpacity();
}

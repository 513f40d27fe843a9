package com.lannotix.ads;

/**
 * Animated gradient color. aux creates its animation.
 */
public interface AnimatableGradientColor {
    BaseKeyframeAnimation<GradientColor, GradientColor> aux();
}

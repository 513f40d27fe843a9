/*
 * A gradient color source that turns itself into a keyframe animation.
 */
package com.lannotix.ads;

/**
 * Animated gradient color. createAnimation creates its animation.
 */
public interface AnimatableGradientColor {
    BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation();
}

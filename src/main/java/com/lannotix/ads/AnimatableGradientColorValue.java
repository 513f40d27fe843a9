package com.lannotix.ads;

/**
 * Animated gradient color, as parsed.
 */
public class AnimatableGradientColorValue {
}

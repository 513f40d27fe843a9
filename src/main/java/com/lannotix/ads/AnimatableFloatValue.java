package com.lannotix.ads;

/**
 * Animated float value.
 */
public class AnimatableFloatValue {
}

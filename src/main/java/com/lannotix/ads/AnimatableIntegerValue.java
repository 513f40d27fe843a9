package com.lannotix.ads;

/**
 * Animated integer value.
 */
public class AnimatableIntegerValue {
}

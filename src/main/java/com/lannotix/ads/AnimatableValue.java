/*
 * A parsed value that can build the keyframe animation that drives it.
 */
package com.lannotix.ads;

/**
 * Parsed animated value that creates its animation.
 */
public interface AnimatableValue<K, A> {
    KeyframeAnimation<K, A> createAnimation();
}

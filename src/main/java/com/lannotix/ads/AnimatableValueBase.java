/*
 * Stores an animated value as a list of keyframes, which subclasses turn into animations.
 */
package com.lannotix.ads;

import java.util.Collections;
import java.util.List;

/**
 * Animated value held as keyframes. A single value becomes a single keyframe.
 */
public abstract class AnimatableValueBase<V, O> implements AnimatableValue<V, O> {
    public final List<KeyframeEntry<V>> keyframes;

    public AnimatableValueBase(V value) {
        // Collections.singletonList makes this one-keyframe list immutable, while the list
        // constructor keeps whatever list it is given.
        this(Collections.singletonList(new KeyframeEntry<>(value)));
    }

    public AnimatableValueBase(List<KeyframeEntry<V>> keyframes) {
        this.keyframes = keyframes;
    }
}

/*
 * Holds one keyframe value, which is final and cannot change after construction.
 */
package com.lannotix.ads;

/**
 * One keyframe of an animated value.
 */
public class KeyframeEntry<T> {
    public final T value;

    public KeyframeEntry(T value) {
        this.value = value;
    }
}

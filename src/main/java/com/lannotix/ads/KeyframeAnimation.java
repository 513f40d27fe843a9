/*
 * Gives BaseKeyframeAnimation subclasses a shared keyframe list, held as passed in, so later
 * changes to that list show here.
 */
package com.lannotix.ads;

import java.util.List;

/**
 * Keyframe animation over a given list of keyframes.
 */
public abstract class KeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final List<? extends KeyframeEntry<K>> keyframes;

    public KeyframeAnimation(List<? extends KeyframeEntry<K>> keyframes) {
        this.keyframes = keyframes;
    }
}

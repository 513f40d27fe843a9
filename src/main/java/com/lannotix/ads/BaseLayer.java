/*
 * Lets a content register a keyframe animation with the layer that draws it.
 */
package com.lannotix.ads;

/**
 * Layer that the contents drawn in it add their animations to.
 */
public interface BaseLayer {
    void addAnimation(BaseKeyframeAnimation<?, ?> animation);
}

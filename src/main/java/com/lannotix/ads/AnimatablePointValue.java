/*
 * A point source that turns itself into a keyframe animation of PointF values.
 */
package com.lannotix.ads;

import android.graphics.PointF;

/**
 * Animated point. createAnimation creates its animation.
 */
public interface AnimatablePointValue {
    BaseKeyframeAnimation<PointF, PointF> createAnimation();
}

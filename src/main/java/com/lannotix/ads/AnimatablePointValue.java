package com.lannotix.ads;

import android.graphics.PointF;

/**
 * Animated point. aux creates its animation.
 */
public interface AnimatablePointValue {
    BaseKeyframeAnimation<PointF, PointF> aux();
}

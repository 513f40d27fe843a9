/*
 * Builds scale animations from keyframes, or from one fixed scale value when none are given.
 */
package com.lannotix.ads;

import java.util.List;

public class ScaleAnimationFactory extends AnimatableValueBase<ScaleValue, ScaleValue> {

    public ScaleAnimationFactory() {
        // The default fixed value is a scale of 1 on both axes, leaving size unchanged.
        this(new ScaleValue(1f, 1f));
    }

    public ScaleAnimationFactory(ScaleValue identity) {
        super(identity);
    }

    public ScaleAnimationFactory(List<KeyframeEntry<ScaleValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<ScaleValue, ScaleValue> createAnimation() {
        return new ScaleValueAnimation(keyframes);
    }
}

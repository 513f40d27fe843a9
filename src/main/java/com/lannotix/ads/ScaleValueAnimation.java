/*
 * Wraps scale keyframes. getValue ignores time and progress and always answers from the first
 * keyframe.
 */
package com.lannotix.ads;

import java.util.List;

/**
 * Scale animation. Its value is that of the first keyframe.
 */
public class ScaleValueAnimation extends KeyframeAnimation<ScaleValue, ScaleValue> {
    public ScaleValueAnimation(List<KeyframeEntry<ScaleValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public ScaleValue getValue() {
        // Null when there are no keyframes.
        return keyframes.isEmpty() ? null : keyframes.get(0).value;
    }
}

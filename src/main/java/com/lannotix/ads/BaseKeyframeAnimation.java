package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Animation of a value of type A over keyframes of K. aux adds a content that follows it, auX is
 * the progress and aUX the value at that progress.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    public final List<BaseShape> listeners = new ArrayList<>();
    public float progress = 0f;

    public void aux(BaseShape listener) {
        listeners.add(listener);
    }

    public float auX() {
        return progress;
    }

    public abstract A aUX();
}

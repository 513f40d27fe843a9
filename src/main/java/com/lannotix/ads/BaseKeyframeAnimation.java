/*
 * Holds the contents that follow an animation together with its current progress; subclasses
 * compute the value of type A at that progress.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Animation of a value of type A over keyframes of K. addUpdateListener adds a content that
 * follows it, getProgress is the progress and getValue the value at that progress.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    public final List<BaseShape> listeners = new ArrayList<>();
    /**
     * Starts at 0 and has no setter here, so it changes only by direct assignment.
     */
    public float progress = 0f;

    public void addUpdateListener(BaseShape listener) {
        listeners.add(listener);
    }

    public float getProgress() {
        return progress;
    }

    public abstract A getValue();
}

/*
 * Keeps update listeners in its own list instead of ValueAnimator's, and gives subclasses methods
 * that fire the start, repeat, end, cancel and update callbacks themselves. Each notify method
 * iterates over a copy, so a listener may add or remove listeners during a callback without a
 * ConcurrentModificationException.
 */
package com.lannotix.ads;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * ValueAnimator whose subclass drives the frames itself and tells the listeners through the
 * notify methods.
 */
public abstract class BaseAnimator extends ValueAnimator {
    /**
     * Kept apart from ValueAnimator's own update listeners, so only notifyUpdate reaches the
     * listeners added here.
     */
    public final List<AnimatorUpdateListener> updateListeners = new ArrayList<>();

    @Override
    public void addUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    @Override
    public void removeUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public final List<AnimatorListener> listeners() {
        List<AnimatorListener> listeners = getListeners();
        // getListeners may return null before any listener has been added; an empty list is
        // returned in that case, and a snapshot otherwise.
        return listeners == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(listeners);
    }

    public void notifyStart(boolean isReverse) {
        for (Animator.AnimatorListener listener : listeners()) {
            // The default two-argument callback calls the one-argument one, so listeners that
            // override only that one are still reached.
            listener.onAnimationStart(this, isReverse);
        }
    }

    public void notifyRepeat() {
        for (Animator.AnimatorListener listener : listeners()) {
            listener.onAnimationRepeat(this);
        }
    }

    public void notifyEnd(boolean isReverse) {
        for (Animator.AnimatorListener listener : listeners()) {
            listener.onAnimationEnd(this, isReverse);
        }
    }

    public void notifyCancel() {
        for (Animator.AnimatorListener listener : listeners()) {
            listener.onAnimationCancel(this);
        }
    }

    public void notifyUpdate() {
        for (AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onAnimationUpdate(this);
        }
    }
}

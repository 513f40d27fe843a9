/*
 * Declares the callback types a guide mask reports through: show and dismiss, vertical swipes as
 * UP or DOWN, and taps on the highlight.
 */
package com.lannotix.ads;

/**
 * The callbacks of a GuideMask.
 */
public class GuideListeners {
    public enum GuideDirection { UP, DOWN }

    public interface GuideDismissListener {
        void onShow();

        void onDismiss();
    }

    /** A vertical swipe on the mask. */
    public interface GuideStepListener {
        void onStep(GuideDirection direction);
    }

    /** A tap on the highlight. */
    public interface GuideClickListener {
        void onClick();
    }
}

/*
 * A plain holder for one guide mask's settings. By default it is an opaque black rounded-rect mask
 * with no target id, no padding and no animations.
 */
package com.bridator.guidelib;

import android.view.View;

/**
 * The settings of one guide mask, as GuideMask reads them.
 */
public class Configuration {
    /** The view to highlight. */
    public View targetView;
    /** Id of the view to highlight when targetView is null; -1 for none. */
    public int targetViewId = -1;
    /** Mask colour resource and its alpha (0-255). */
    public int maskColorId = android.R.color.black;
    public int alpha = 255;
    /** Corner radius of the highlight, in px. */
    public int corner;
    /** Highlight shape: MaskView.CIRCLE or MaskView.ROUND_RECT. */
    public int style = MaskView.ROUND_RECT;
    /** Highlight padding in px: all sides, then left, top, right and bottom on top of it. */
    public int padding, paddingLeft, paddingTop, paddingRight, paddingBottom;
    /** True draws the mask over the target too, without a highlight. */
    public boolean overlayTarget;
    /** True lets touches through the mask. */
    public boolean outsideTouchable;
    /** True lets the back key dismiss the mask. */
    public boolean cancelable;
    /** Enter and exit animation resources; -1 for none. */
    public int enterAnimationId = -1, exitAnimationId = -1;
}

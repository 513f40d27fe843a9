/*
 * Computes where a target sits relative to the mask's parent and builds the positioned view for
 * each guide step, copying the step's numbers into MaskView layout params.
 */
package com.lannotix.ads;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.bridator.guidelib.MaskView;

/**
 * Turns a target view into its highlight rect and a guide step into a view placed on the mask.
 */
public class GuideViewUtils {

    /** The view's rect in its window, less the parent's offset in that window. */
    public static Rect createHighlight(View view, int xOffset, int yOffset) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Example: a 200x50 view at window position (100, 300) with offsets (0, 80) gives
        // Rect(100, 220, 300, 270); before layout the width and height are 0, giving an empty
        // rect.
        int left = location[0] - xOffset, top = location[1] - yOffset;
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * A step's numbers place its view around the highlight: getLayoutRes is the side
     * (MaskView.ANCHOR_*), getSpanCount the alignment (MaskView.FIT_*), getMinWidth and
     * getMaxWidth the x and y offsets in dp.
     */
    public static View createStepView(LayoutInflater inflater, ItemLayout step) {
        View view = step.createView(inflater);
        // These fresh params replace whatever layout params the inflated view already had.
        MaskView.LayoutParams params = new MaskView.LayoutParams();
        params.anchor = step.getLayoutRes();
        params.fit = step.getSpanCount();
        params.offsetX = step.getMinWidth();
        params.offsetY = step.getMaxWidth();
        view.setLayoutParams(params);
        return view;
    }
}

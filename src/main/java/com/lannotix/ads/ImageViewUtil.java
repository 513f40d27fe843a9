/*
 * Installs a touch listener that lowers a view's alpha on press and restores it on release or
 * cancel.
 */
package com.lannotix.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a button while it is pressed.
 */
public class ImageViewUtil {

    public static void applyPressEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's click handling still
            // runs; moves leave the alpha as it is.
            return false;
        });
    }
}

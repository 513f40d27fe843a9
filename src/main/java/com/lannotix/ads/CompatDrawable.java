/*
 * A layer drawable of the background alone, or of the background under a pressed-state layer.
 */
package com.lannotix.ads;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The ripple's stand-in below Lollipop: the background, with the ripple color laid over it while
 * pressed when one is given.
 */
public class CompatDrawable extends LayerDrawable {
    public CompatDrawable(Drawable background) {
        super(new Drawable[]{background});
    }

    public CompatDrawable(Drawable background, int rippleColor) {
        // The color layer is listed second, so it is drawn over the background.
        super(new Drawable[]{background, pressedLayer(rippleColor)});
    }

    public static Drawable pressedLayer(int color) {
        StateListDrawable pressed = new StateListDrawable();
        // Only the pressed state is listed, so the StateListDrawable shows nothing when the view
        // is not pressed.
        pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        return pressed;
    }
}

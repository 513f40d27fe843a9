/*
 * A drawable that can be started and stopped, reports whether it is ready and can jump to a given
 * frame.
 */
package com.lannotix.ads;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawableBase extends Drawable implements Animatable {
    public abstract boolean isReady();

    public abstract void setFrame(int frame);
}

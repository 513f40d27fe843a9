/*
 * Exposes the composition that the drawable plays.
 */
package com.lannotix.ads;

/**
 * Drawable that plays an AnimationComposition.
 */
public interface LottieDrawable {
    AnimationComposition getComposition();
}

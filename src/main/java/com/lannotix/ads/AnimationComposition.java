/*
 * The Lottie composition type that parsers such as AnimatableTransformParser pass around and add
 * warnings to.
 */
package com.lannotix.ads;

import com.airbnb.lottie.LottieComposition;

/**
 * A parsed animation, kept in Lottie's composition. aUx is left to the subclass.
 */
public abstract class AnimationComposition extends LottieComposition {
    public abstract float aUx();
}

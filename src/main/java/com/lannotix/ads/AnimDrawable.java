package com.lannotix.ads;

/**
 * The drawable shape models build their contents for.
 */
public interface AnimDrawable extends LottieDrawable {
}

/*
 * Declares what a native ad reports about itself: identifiers, landing and icon URLs, texts,
 * price, rating, and click and autoplay flags.
 */
package com.lannotix.ads;

/**
 * What a native ad tells about itself.
 */
public interface AdInfo {
    String getTag();

    String getPlacementId();

    String getLandingUrl();

    String getAppId();

    String getBody();

    String getCategory();

    String getIconUrl();

    String getPackageName();

    String getPrice();

    Object getExtra();

    int getRating();

    boolean isClickable();

    boolean isAutoplay();
}

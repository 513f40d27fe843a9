/*
 * Defines the callbacks for an ad whose loading and display happen as one step.
 */
package com.lannotix.ads;

/**
 * Reports of an ad that loads and shows in one go: display, click, dismissal, or failure.
 */
public interface SplashAdListener {
    void onAdDisplayed(AbstractAd ad);

    void onAdClicked(AbstractAd ad);

    void onAdDismissed(AbstractAd ad);

    void onAdFailed(AcbError error);
}

/*
 * Declares the callbacks for ad events; the loaded callback receives the source that loaded the
 * ad.
 */
package com.lannotix.ads;

/**
 * A source of ad events; its AdEventListener hears them.
 */
public class AdEventSource {

    public interface AdEventListener {
        void onAdClicked();

        void onAdLoaded(AdEventSource manager);

        void onAdClosed();

        void onAdDisplayed();

        void onAdFailed(String error);
    }
}

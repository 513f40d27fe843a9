/*
 * Pairs a BaseInterstitialAd with its placements and turns the ad's SplashAdListener callbacks
 * into the simpler NativeAdListener calls. The container is read when show runs. The listener is
 * read each time a callback fires, and destroy ends the item.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.view.ViewGroup;

/**
 * An interstitial ad with the app placement and ad placement it was loaded for. show loads it
 * through AbstractAd, which shows it, and the listener gets its display, click, close or error.
 */
public class InterstitialAdItem {
    public final String appPlacement;
    public final String adPlacement;
    public final BaseInterstitialAd ad;
    /**
     * May be null; every callback checks it, so events that arrive with no listener are dropped.
     */
    public NativeAdListener listener;
    /**
     * The container the ad shows in, if any; null shows it on its own.
     */
    public ViewGroup container;

    public InterstitialAdItem(String appPlacement, String adPlacement, BaseInterstitialAd ad) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        this.ad = ad;
    }

    public interface NativeAdListener {
        void onAdShown();

        void onAdClosed();

        void onAdClicked();

        void onAdError(AcbError error);
    }

    public void setListener(NativeAdListener listener) throws RemoteException {
        // Only stores the listener, and callbacks look it up when they fire, so a listener set
        // after show still gets later events.
        this.listener = listener;
    }

    /**
     * The animation is not used by the vendors' ads.
     */
    public void show(Activity activity, int animation) throws RemoteException {
        // The app placement is handed to the ad before it loads.
        ad.setAdChance(appPlacement);
        ad.loadAd(activity, container, new SplashAdListener() {
            @Override
            public void onAdDisplayed(AbstractAd displayed) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdClicked(AbstractAd clicked) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed(AbstractAd dismissed) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(AcbError error) {
                if (listener != null) {
                    listener.onAdError(error);
                }
            }
        });
    }

    public void destroy() {
        // The listener is cleared before release, so a callback that arrives afterwards finds it
        // null and is ignored.
        listener = null;
        ad.release();
    }
}

/*
 * Loads and shows one interstitial ad for a placement through the ReportListener callbacks.
 * onFailure takes a result callback and starts or reuses a load, onSuccess takes an AdListener and
 * shows the held ad, and onFinish reports the placement. A load first takes the head of the
 * placement's cache and creates a loader only when the cache is empty. The ad stays in nativeAd
 * until it is shown and closed, when release destroys it and clears both listeners. Together,
 * loader and nativeAd tell whether a load is pending or an ad is held.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;

public class InterstitialAd implements ReportListener {
    public Activity activity;
    /**
     * The single held ad. A newer one from the loader destroys and replaces it.
     */
    public InterstitialAdItem nativeAd;
    /**
     * Non-null only while a load is pending. It is cleared when ads are exhausted or on release.
     */
    public AdLoaderWrapper loader;
    public String placement;
    public AdListener callback;
    public BooleanCallback loadListener;
    public boolean released;
    public boolean shown;
    /**
     * Wall-clock milliseconds at which the ad reported being shown.
     */
    public long showTime;

    public InterstitialAd(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    /**
     * Cancels a pending load and destroys the held ad. A repeated call finds both fields null and
     * only clears the listeners again.
     */
    public void release() {
        this.released = true;
        if (this.loader != null) {
            this.loader.cancel();
            this.loader = null;
        }

        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }

        this.loadListener = null;
        this.callback = null;
    }

    @Override
    public void onFinish() {
        AdInitializer.report(1, this.placement);
    }

    @Override
    public void onFailure(BooleanCallback callback) {
        this.loadListener = callback;
        // Only one load runs at a time. The listener is replaced even while an ad is held or a
        // loader is pending, so the newest caller receives the pending result, or, with an ad
        // already held and no loader pending, true as for a cached ad.
        if (this.nativeAd == null && this.loader == null) {
            // This one placement also triggers a preload of itself before the cache lookup.
            if (TextUtils.equals(this.placement, "show_interstitial")) {
                AdInitializer.preload("show_interstitial");
            }
            // Only the first cached ad is used, and this code does not remove it from the list.
            List<InterstitialAdItem> cachedAds = AdInitializer.getCached(this.placement);
            if (cachedAds == null || cachedAds.isEmpty()) {
                this.loader = AdInitializer.createLoader(this.placement);
                this.loader.load(1, new AdLoaderWrapper.AdLoadListener() {
                    @Override
                    public void onAdReceived(List<InterstitialAdItem> ads) {
                        // A null or empty batch leaves any held ad in place.
                        if (ads != null && !ads.isEmpty()) {
                            if (InterstitialAd.this.nativeAd != null) {
                                InterstitialAd.this.nativeAd.destroy();
                            }

                            // Only the first ad of a batch is kept.
                            InterstitialAd.this.nativeAd = ads.get(0);
                        }

                    }

                    @Override
                    public void onAdsExhausted() {
                        // Cleared first, so a listener that calls onFailure again can start a new
                        // load.
                        InterstitialAd.this.loader = null;
                        if (InterstitialAd.this.nativeAd != null) {
                            if (InterstitialAd.this.loadListener != null) {
                                InterstitialAd.this.loadListener.onResult(true);
                            }
                        } else if (InterstitialAd.this.loadListener != null) {
                            InterstitialAd.this.loadListener.onResult(false);
                        }

                    }
                });
            } else {
                this.nativeAd = cachedAds.get(0);
                if (this.loadListener != null) {
                    // Posted to the main looper, so the result arrives after onFailure returns,
                    // not during the call.
                    reportHeldAd();
                }
            }

        } else if (this.loader == null) {
            // An ad is held and no load is pending, so true is reported the same posted way.
            reportHeldAd();
        }
    }

    /**
     * Tells the load listener, on the main thread, that an ad is held.
     */
    private void reportHeldAd() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAd.this.loadListener != null) {
                    InterstitialAd.this.loadListener.onResult(true);
                }

            }
        });
    }

    @Override
    public void onSuccess(AdListener callback) {
        this.callback = callback;
        if (this.nativeAd != null) {
            try {
                this.nativeAd.setListener(new InterstitialAdItem.NativeAdListener() {
                    @Override
                    public void onAdShown() {
                        if (InterstitialAd.this.callback != null) {
                            InterstitialAd.this.callback.onAdLoaded();
                        }

                        InterstitialAd.this.shown = true;
                        InterstitialAd.this.showTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdClosed() {
                        if (InterstitialAd.this.callback != null) {
                            InterstitialAd.this.callback.onAdClosed();
                        }

                        // Closing releases the ad, so another onFailure load is needed before the
                        // next show.
                        release();
                    }

                    @Override
                    public void onAdClicked() {
                        // This reads the parameter, not the field, so clicks still reach this
                        // caller after release clears the field.
                        if (callback != null) {
                            callback.onClick();
                        }

                    }

                    @Override
                    public void onAdError(AcbError error) {
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Caught separately, so show still runs if setListener threw.
            try {
                this.nativeAd.show(this.activity, BaseInterstitialAd.AnimationConstants.ANIM_NULL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}

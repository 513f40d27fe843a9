/*
 * Wraps one of two GDT interstitial SDK objects: the legacy InterstitialAD or
 * UnifiedInterstitialAD, and useUnified records which constructor ran. Each constructor installs a
 * listener that sends exposure to handleExposure, click to reportClick and close to reportClose.
 * Receive, open and no-ad callbacks only log. onLoad shows the ad at once, either in a given
 * container or through show. doRelease destroys the SDK object for the active mode and drops the
 * Activity.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAd extends BaseInterstitialAd {
    public Activity activity;
    public InterstitialAD interstitialAd;
    public UnifiedInterstitialAD unifiedAd;
    /**
     * Picks which SDK object show, onLoad and doRelease use; only that one is set.
     */
    public boolean useUnified;
    /**
     * Read only on the unified path: true uses showFullScreenAD, false uses a windowed show.
     */
    public boolean fullScreen;
    public AbstractInterstitialADListener listener;

    public GdtInterstitialAd(AdContext context, InterstitialAD interstitialAd, Activity activity) {
        super(context);
        // onNoAD only logs, so a failure from the SDK is not reported from this listener.
        listener = new AbstractInterstitialADListener() {
            @Override
            public void onADExposure() {
                super.onADExposure();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADExposure");
                handleExposure();
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADClicked");
                handleClick();
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADClosed");
                handleClose();
            }

            @Override
            public void onADOpened() {
                super.onADOpened();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADOpened");
            }

            @Override
            public void onADReceive() {
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADReceive");
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onNoAD");
            }
        };
        this.interstitialAd = interstitialAd;
        this.activity = activity;
        // The SDK reports events only after this listener is set.
        interstitialAd.setADListener(listener);
        useUnified = false;
    }

    public GdtInterstitialAd(AdContext context, UnifiedInterstitialAD unifiedAd, Activity activity, boolean isFullScreen) {
        super(context);
        listener = new AbstractInterstitialADListener() {
            @Override
            public void onADExposure() {
                super.onADExposure();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADExposure");
                handleExposure();
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADClicked");
                handleClick();
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADClosed");
                handleClose();
            }

            @Override
            public void onADOpened() {
                super.onADOpened();
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADOpened");
            }

            @Override
            public void onADReceive() {
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onADReceive");
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLogger.log("AcbGdtInterstitialAd", "AcbGdtInterstitialAd onNoAD");
            }
        };
        // The listener is set on the unified ad before the activity is stored, unlike the legacy
        // constructor; both end with the same fields set.
        this.unifiedAd = unifiedAd;
        unifiedAd.setADListener(listener);
        this.activity = activity;
        useUnified = true;
        this.fullScreen = isFullScreen;
    }


    @Override
    public void show(Activity activity) {
        if (useUnified) {
            if (unifiedAd != null) {
                if (fullScreen) {
                    unifiedAd.showFullScreenAD(activity);
                } else {
                    unifiedAd.show();
                }

            }
        } else {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
    }

    /**
     * A windowed unified ad given a container goes into it.
     */
    @Override
    public void onLoad(Activity activity, ViewGroup containerView) {
        if (useUnified && !fullScreen && containerView != null) {
            unifiedAd.show(containerView);
        } else {
            // Full-screen, legacy, or no container: falls back to show with the passed Activity.
            show(activity);
        }
    }

    public void handleClick() {
        reportClick();
    }

    @Override
    public Activity getLoadActivity() {
        return activity;
    }

    public void handleClose() {
        reportClose();
    }

    /**
     * In legacy mode the listener is unregistered and cleared before destroy; in unified mode only
     * destroy is called. The Activity is dropped in both.
     */
    @Override
    public void doRelease() {
        super.doRelease();
        if (useUnified) {
            if (unifiedAd != null) {
                unifiedAd.destroy();
                activity = null;
            }
        } else {
            if (interstitialAd != null) {
                interstitialAd.setADListener(null);
                listener = null;
                interstitialAd.destroy();
                activity = null;
            }
        }
    }

}

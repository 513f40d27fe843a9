/*
 * Adapts a vendor interstitial to AbstractAd: onLoad ignores the container and shows the ad with
 * the given activity, and the three report methods forward to AbstractAd's displayed, clicked and
 * dismissed notifications.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An interstitial ad, already loaded by its vendor. Loading it through AbstractAd shows it; the
 * vendor's exposure, click and close are reported through AbstractAd, which posts their events.
 */
public abstract class BaseInterstitialAd extends AbstractAd {

    public static class AnimationConstants {
        public static final int ANIM_NULL = 0;
    }

    public BaseInterstitialAd(AdContext context) {
        super(context);
    }

    public abstract void show(Activity activity);

    /**
     * Returns null unless a subclass overrides it.
     */
    public Activity getLoadActivity() {
        return null;
    }

    @Override
    public void onLoad(Activity activity, ViewGroup containerView) {
        show(activity);
    }

    public void handleExposure() {
        notifyAdDisplayed(this);
    }

    public void reportClick() {
        notifyAdClicked(this);
    }

    public void reportClose() {
        notifyAdDissmissed(this);
    }
}

/*
 * Pairs an AcbRewardAd with an app placement and an ad placement. It adapts a caller's
 * RewardListener onto the ad's own RewardAdListener, so callers depend only on the nested
 * interface. Every adapted callback forwards to the caller's listener with the same arguments, and
 * show() passes the Activity to the ad.
 */
package com.lannotix.ads;

import android.app.Activity;

public class RewardAdWrapper {


    public AcbRewardAd rewardAd;
    public String appPlacement;
    public String adPlacement;

    public RewardAdWrapper(String appPlacement, String adPlacement, AcbRewardAd ad) {
        this.rewardAd = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * The two onRewarded methods match the ad listener's callbacks with and without an amount.
     */
    public interface RewardListener {
        void onRewarded();

        void onRewarded(int amount);

        void onAdDisplayFailed(AcbError acbError);

        void onAdClosed();

        void onAdClicked();
    }


    /**
     * Static accessors that the anonymous listener uses through RewardAdWrapper.this.
     */
    public static String getAdPlacement(RewardAdWrapper adWrapper) {
        return adWrapper.adPlacement;
    }

    public static String getAppPlacement(RewardAdWrapper adWrapper) {
        return adWrapper.appPlacement;
    }

    /**
     * A null listener removes any listener on the ad; the cast gives the null argument the
     * RewardAdListener type.
     */
    public void setRewardAdListener(final RewardListener rewardListener) {
        if (rewardListener == null) {
            rewardAd.setRewardAdListener((AcbRewardAd.RewardAdListener) null);
            return;
        }
        // Each call installs a new adapter that captures the given listener, replacing the one set
        // before.
        rewardAd.setRewardAdListener(new AcbRewardAd.RewardAdListener() {
            @Override
            public void onRewarded(int amount) {
                rewardListener.onRewarded(amount);
                String message = "AcbRewardAdWrapper setRewardAdListener() onRewarded() appPlacement " + getAppPlacement(RewardAdWrapper.this) + " adPlacement " + getAdPlacement(RewardAdWrapper.this);

            }

            @Override
            public void onAdDisplayFailed(AcbError acbError) {
                rewardListener.onAdDisplayFailed(acbError);
                String message = "AcbRewardAdWrapper setRewardAdListener() onAdDisplayFailed() appPlacement " + getAppPlacement(RewardAdWrapper.this) + " adPlacement " + getAdPlacement(RewardAdWrapper.this) + " acbError " + acbError;

            }

            @Override
            public void onRewarded() {
                rewardListener.onRewarded();
                String message = "AcbRewardAdWrapper setRewardAdListener() onRewarded() appPlacement " + getAppPlacement(RewardAdWrapper.this) + " adPlacement " + getAdPlacement(RewardAdWrapper.this);

            }

            @Override
            public void onAdClosed() {
                rewardListener.onAdClosed();

            }

            @Override
            public void onAdClicked() {
                rewardListener.onAdClicked();
                String message = "AcbRewardAdWrapper setRewardAdListener() onAdClicked() appPlacement " + getAppPlacement(RewardAdWrapper.this) + " adPlacement " + getAdPlacement(RewardAdWrapper.this);

            }

        });

    }

    public void show(Activity activity) {
        // The second argument is always an empty string.
        rewardAd.show(activity, "");
        String message = "AcbRewardAdWrapper show()  appPlacement " + appPlacement + " adPlacement " + adPlacement;


    }


}

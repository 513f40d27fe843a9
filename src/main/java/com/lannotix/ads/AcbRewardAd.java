package com.lannotix.ads;

import android.app.Activity;

import com.example.adnetwork.RewardVideoAd;

/**
 * One loaded rewarded ad. show passes the network's reports on to the listener; a reward is
 * reported with its amount first, then as viewed.
 */
public class AcbRewardAd {

    public interface RewardAdListener {
        void onRewarded(int amount);

        void onAdDisplayFailed(AcbError acbError);

        void onRewarded();

        void onAdClosed();

        void onAdClicked();
    }

    public final RewardVideoAd networkAd;
    public RewardAdListener listener;

    public AcbRewardAd(RewardVideoAd networkAd) {
        this.networkAd = networkAd;
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * The scene name is not used by the network.
     */
    public void show(Activity activity, String scene) {
        networkAd.show(activity, new RewardVideoAd.ShowListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onReward(int amount) {
                if (listener != null) {
                    listener.onRewarded(amount);
                    listener.onRewarded();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onShowFailed(int code, String message) {
                if (listener != null) {
                    listener.onAdDisplayFailed(new AcbError(code, message));
                }
            }
        });
    }
}

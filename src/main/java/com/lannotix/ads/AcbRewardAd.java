/*
 * Wraps a network rewarded video ad and relays what happens while it shows. show registers one
 * ShowListener with the network ad. Display, click and close are first posted through AbstractAd's
 * notify methods; click and close then also go to the app's listener. Reward and show failure
 * reach only the listener. The listener is read each time a callback fires, so it can be set or
 * replaced after show.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.adnetwork.RewardVideoAd;

/**
 * One loaded rewarded ad. show passes the network's reports on to the listener; a reward is
 * reported with its amount first, then as viewed. Its display, click and close also go through
 * AbstractAd, which posts their ad events.
 */
public class AcbRewardAd extends AbstractAd {

    public interface RewardAdListener {
        /**
         * Both reward methods fire for every network reward, always in this order: first with the
         * amount, then the no-argument one.
         */
        void onRewarded(int amount);

        void onAdDisplayFailed(AcbError acbError);

        void onRewarded();

        void onAdClosed();

        void onAdClicked();
    }

    public final RewardVideoAd networkAd;
    /**
     * May stay null; callbacks then only post the AbstractAd events.
     */
    public RewardAdListener listener;

    public AcbRewardAd(AdContext context, RewardVideoAd networkAd) {
        super(context);
        this.networkAd = networkAd;
    }

    /**
     * The network has loaded the ad before it is wrapped.
     */
    @Override
    public void onLoad(Activity activity, ViewGroup containerView) {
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
                // Display has no listener method and is reported only through AbstractAd.
                notifyAdDisplayed(AcbRewardAd.this);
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
                notifyAdClicked(AcbRewardAd.this);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onClosed() {
                notifyAdDissmissed(AcbRewardAd.this);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            // A failed show posts no AbstractAd event and reaches only the listener, as an
            // AcbError holding the network's code and message.
            @Override
            public void onShowFailed(int code, String message) {
                if (listener != null) {
                    listener.onAdDisplayFailed(new AcbError(code, message));
                }
            }
        });
    }
}

/*
 * Asks the ad network for one rewarded video at adPlacement. On success the caller gets a
 * one-element list with a RewardAdWrapper tagged with both placement names. On failure it gets an
 * AcbError built from the network's code and message.
 */
package com.lannotix.ads;

import com.example.adnetwork.RewardVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads rewarded ads for one app placement from one ad placement of the ad network.
 */
public class RewardLoader {

    public interface Callback {
        void onSuccess(List<RewardAdWrapper> wrappers);

        void onFailure(AcbError error);
    }

    public final String appPlacement;
    public final String adPlacement;

    public RewardLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public void load(final Callback callback) {
        RewardVideoAd.load(adPlacement, new RewardVideoAd.LoadListener() {
            @Override
            public void onLoaded(RewardVideoAd ad) {
                List<RewardAdWrapper> wrappers = new ArrayList<>();
                // adPlacement fills both the first and the third AdContext values, and the network
                // and format strings are fixed.
                AdContext context = new AdContext(adPlacement, "adnetwork", adPlacement, "RewardedVideo");
                wrappers.add(new RewardAdWrapper(appPlacement, adPlacement, new AcbRewardAd(context, ad)));
                callback.onSuccess(wrappers);
            }

            @Override
            public void onFailed(int code, String message) {
                // The network's failure code and message pass through unchanged, with no mapping.
                callback.onFailure(new AcbError(code, message));
            }
        });
    }
}

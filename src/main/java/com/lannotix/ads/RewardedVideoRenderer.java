/*
 * Shows the ad a RewardedVideoView currently holds, choosing web or image content. It then records
 * the impression under the given session and placement ids and tells the view's listener, if one
 * is set.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

/**
 * Puts a rewarded video view's ad on screen: makes the view visible with a web page (isadm 1) in
 * its WebView, otherwise the first image in its ImageView; then tracks the impression and reports
 * the show.
 */
public class RewardedVideoRenderer {
    public Context context;
    public RewardedVideoView view;

    public RewardedVideoRenderer(Context context, RewardedVideoView view) {
        this.context = context;
        this.view = view;
    }

    public void render(String sessionId, String placementId) {
        Ad ad = view.getAdDisplayed();
        // With a null or empty URL list the ad gets "" instead of an exception. Only the first URL
        // is ever used.
        String url = ad.ad.urls == null || ad.ad.urls.isEmpty() ? "" : ad.ad.urls.get(0);
        view.setVisibility(View.VISIBLE);
        view.progressContainer.setVisibility(View.GONE);
        // Exactly one of the two content views is left visible, so a view reused for both ad kinds
        // never shows both at once.
        if (ad.isadm == 1) {
            view.getImageView().setVisibility(View.GONE);
            view.getWebView().setVisibility(View.VISIBLE);
            view.getWebView().loadUrl(url);
        } else {
            view.getWebView().setVisibility(View.GONE);
            view.getImageView().setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(url).into(view.getImageView());
        }
        // The impression is tracked on every render call, so rendering the same ad twice tracks it
        // twice.
        view.getTracker().trackImpression(ad, sessionId, placementId);
        if (view.getRewardedvideoAdListener() != null) {
            view.getRewardedvideoAdListener().onShow(view);
        }
    }
}

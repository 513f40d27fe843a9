/*
 * Builds a NativeAdContainerView for the item holder, fills it with the ad and adds it to the
 * given container. It also wires the close button to finish the activity, and setEnabled passes
 * straight through to that view.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one native ad in a container of an activity; the close button finishes the activity, and
 * the ad is released when the activity is destroyed.
 */
public class NativeAdBinder implements Loadable {
    public final Activity activity;
    public final ItemHolder holder;
    public final NativeAdContainerView adView;

    public NativeAdBinder(final Activity activity, final ItemHolder holder, ViewGroup container, View closeButton) {
        this.activity = activity;
        this.holder = holder;
        adView = new NativeAdContainerView(activity);
        adView.fillNativeAd(holder);
        container.addView(adView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        adView.setEnabled(enabled);
    }
}

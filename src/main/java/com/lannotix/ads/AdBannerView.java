/*
 * Builds a native ad's layout in code and hands it to the ad. setContainView records the placement
 * as the ad's chance and fills the texts from the ad. It lets the ad bind its data and fill the
 * icon and main image, and registers all five views as click targets. Finally it replaces any
 * earlier content with the view the ad wraps around the layout, and reports the show. The getters
 * return the views from the latest call, and null before the first.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view an ad is shown in. setContainView lays out a native ad (icon, title, body, main image,
 * action) and lets its adapter fill the image slots and take the clicks.
 */
public class AdBannerView extends FrameLayout {
    public TextView titleView;
    public TextView bodyView;
    public TextView actionView;
    public AcbNativeAdIconView iconView;
    public AcbNativeAdPrimaryView primaryView;
    public NativeAd ad;

    public AdBannerView(Context context) {
        super(context);
    }

    public void setContainView(NativeAd ad, String place) {
        this.ad = ad;
        // The placement name is stored on the ad as its ad chance before any binding.
        ad.adChance = place;
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        iconView = new AcbNativeAdIconView(context);
        titleView = new TextView(context);
        bodyView = new TextView(context);
        primaryView = new AcbNativeAdPrimaryView(context);
        actionView = new TextView(context);
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getDescription());
        actionView.setText(ad.getActionText());
        layout.addView(iconView);
        layout.addView(titleView);
        layout.addView(bodyView);
        layout.addView(primaryView);
        layout.addView(actionView);
        // Runs after the views exist and hold their texts, so the ad's binding sees a complete
        // view tree.
        ad.bindData(this);
        ad.fillIconView(context, iconView);
        ad.bindView(context, primaryView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(bodyView);
        clickViews.add(actionView);
        clickViews.add(iconView);
        clickViews.add(primaryView);
        // Every visible part, the texts as well as the icon and main image, is a click target.
        ad.setClickViews(layout, clickViews);
        // Earlier content is cleared, so a second call replaces the old ad instead of stacking.
        removeAllViews();
        // The ad may wrap the layout; only the view it returns is added to this frame.
        addView(ad.createView(this, context, layout));
        // Reported after the ad view is added to this frame.
        ad.onShow();
    }

    public TextView getAdTitleView() {
        return titleView;
    }

    public TextView getAdBodyView() {
        return bodyView;
    }

    public TextView getAdActionView() {
        return actionView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return iconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return primaryView;
    }
}

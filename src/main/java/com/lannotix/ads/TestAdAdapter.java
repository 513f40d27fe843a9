/*
 * A fixed native ad with constant texts and empty image URLs; its icon and main image come from
 * bundled drawables. setClickViews records which views may react and builds a listener that
 * forwards to onClick. createView attaches that listener to the title, body, action, icon image
 * and primary image views, then lets the superclass build the view.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.R;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class TestAdAdapter extends NativeAd {
    /**
     * Null until setClickViews runs; while null, createView wires every present view.
     */
    public Set<View> clickableViews;
    /**
     * onRelease clears this. createView run before setClickViews or after release passes null,
     * which removes any click listener on Android.
     */
    public View.OnClickListener clickListener;

    public TestAdAdapter(AdContext context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "GoldenEye Test Ad";
    }

    @Override
    public String getDescription() {
        return "This is a test ad.";
    }

    @Override
    public String getActionText() {
        return "Click";
    }

    @Override
    public String getIconUrl() {
        // The icon comes from a drawable in fillIconView, so no URL is needed.
        return "";
    }

    @Override
    public String getPackageName() {
        return "GoldenEye Test Ad";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "This is a test ad.";
    }

    @Override
    public boolean isCustomClick(AdBannerView adView) {
        return false;
    }

    @Override
    public void onRelease() {
        clickListener = null;
    }

    @Override
    public void fillIconView(Context context, AcbNativeAdIconView iconView) {
        // A new ImageView is made on each call, and FIT_XY stretches the drawable to fill the
        // container.
        ImageView imageIcon = new ImageView(context);
        imageIcon.setImageResource(R.drawable.goldeneye_test_ad_icon);
        imageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setAdView(imageIcon);
    }

    @Override
    public void bindView(Context context, AcbNativeAdPrimaryView mainView) {
        ImageView testImgView = new ImageView(context);
        testImgView.setImageResource(R.drawable.goldeneye_test_ad_image);
        testImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainView.setAdView(testImgView);
    }

    @Override
    public void setClickViews(View primaryViewOfChosenType, List<View> clickableViews) {
        // The views are copied into a set for contains checks. View matches by identity, so only
        // these exact instances count.
        this.clickableViews = new HashSet<View>(clickableViews);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener forwards to the inherited onClick.
                TestAdAdapter.this.onClick();
            }
        };
    }

    @Override
    public View createView(AdBannerView ad, Context context, View primaryViewOfChosenType) {
        // Each of the five views is wired only if it exists and is listed or no list is set. With
        // a set holding only the action view, only that view gets the listener.
        if (null != ad.getAdTitleView()) {
            if (null == clickableViews || clickableViews.contains(ad.getAdTitleView())) {
                ad.getAdTitleView().setClickable(true);
                ad.getAdTitleView().setOnClickListener(clickListener);
            }
        }
        if (null != ad.getAdBodyView()) {
            if (null == clickableViews || clickableViews.contains(ad.getAdBodyView())) {
                ad.getAdBodyView().setClickable(true);
                ad.getAdBodyView().setOnClickListener(clickListener);
            }
        }
        if (null != ad.getAdActionView()) {
            if (null == clickableViews || clickableViews.contains(ad.getAdActionView())) {
                ad.getAdActionView().setClickable(true);
                ad.getAdActionView().setOnClickListener(clickListener);
            }
        }
        if (null != ad.getAdIconView()) {
            if (null == clickableViews || clickableViews.contains(ad.getAdIconView())) {
                // For the icon, membership is tested on the container but the listener goes on its
                // inner image view, which is skipped when null.
                if (null != ad.getAdIconView().getImageView()) {
                    ad.getAdIconView().getImageView().setClickable(true);
                    ad.getAdIconView().getImageView().setOnClickListener(clickListener);
                }
            }
        }
        if (null != ad.getAdPrimaryView()) {
            if (null == clickableViews || clickableViews.contains(ad.getAdPrimaryView())) {
                // The primary view follows the same rule, using its normal image view.
                ImageView mainView = ad.getAdPrimaryView().getNormalImageView();
                if (null != mainView) {
                    mainView.setClickable(true);
                    mainView.setOnClickListener(clickListener);
                }
            }
        }
        // The superclass builds the view only after every listener is attached.
        return super.createView(ad, context, primaryViewOfChosenType);

    }
}

/*
 * Native ad that shows a bundled test image filling its parent, stretched with FIT_XY, and routes
 * taps on it to the ad's onClick through the static handleClick.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.vallara.ads.R;

public class TestAdView extends NativeAd {

    public TestAdView(AdContext adContext) {
        super(adContext);
    }

    @Override
    public View createView(Context context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageview = new ImageView(context);
        imageview.setLayoutParams(params);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);

        imageview.setImageResource(R.drawable.goldeneye_test_ad_image);
        // Each createView call builds a new ImageView with its own listener, so a click on any
        // view created this way is reported to this same ad.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(TestAdView.this);
            }
        });

        return imageview;
    }

    /**
     * Takes the ad explicitly so the anonymous listener can pass TestAdView.this.
     */
    public static void handleClick(TestAdView adView) {
        adView.onClick();
    }
}

/*
 * A base frame layout for the own ad views. It holds the application context, the ad type, and an
 * init flag that stays false until a subclass sets it after inflating its layout.
 */
package com.ad.adcaffe.adview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lannotix.ads.AdType;

/**
 * Base of the own ad views: the context, whether init succeeded and the ad type.
 */
public class AdCaffeView extends FrameLayout {
    public Context mContext;
    public boolean isInitSuccess = false;
    public AdType type;

    public AdCaffeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Holds a context, listener and adapter and hands them to each AdCaffeNativeAd that fetchAd
 * creates. Setting the listener or adapter later does not change ads that were already created.
 */
package com.ad.adcaffe.adview.native_ad;

import android.content.Context;

import com.lannotix.ads.AdLoader;

public class NativeAdManager {
    public Context mContext;
    public NativeAdListener mListener;
    public NativeAdAdapter mAdapter;
    public AdLoader mLoader;

    /**
     * Callbacks an AdCaffeNativeAd reports to: onAdLoaded after preload, onShow once views are
     * bound, and onAdClick after a click is handled.
     */
    public interface NativeAdListener {
        void onAdLoaded(AdCaffeNativeAd nativeAd);

        void onAdClick();

        void onShow();

        void onNoAdAvailable();

        void onFail(Exception error);
    }


    public NativeAdManager(Context context) {
        this.mContext = context;
        mLoader = new AdLoader(context);
    }

    /**
     * Each call returns a new ad with no bid yet. The caller then calls requestBid and preload on
     * it.
     */
    public AdCaffeNativeAd fetchAd() {
        AdCaffeNativeAd nativeAd = new AdCaffeNativeAd(mContext);
        nativeAd.setListener(mListener);
        nativeAd.setAdapter(mAdapter);
        return nativeAd;
    }

    public NativeAdAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NativeAdAdapter adapter) {
        this.mAdapter = adapter;
    }

    public NativeAdListener getListener() {
        return mListener;
    }

    public void setListener(NativeAdListener listener) {
        this.mListener = listener;
    }
}

package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's unified interstitial ad (an ad service, not
 * served here): shows the same plain placeholder ad as the classic InterstitialAD, windowed or
 * full screen alike, and reports exposure, click and close the same way.
 */
public class UnifiedInterstitialAD {
    public final InterstitialAD ad;

    public UnifiedInterstitialAD(Activity activity, String posId) {
        ad = new InterstitialAD(activity, posId);
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        ad.setADListener(listener);
    }

    public void show() {
        ad.show();
    }

    public void showFullScreenAD(Activity activity) {
        ad.show();
    }

    public void destroy() {
        ad.destroy();
    }
}

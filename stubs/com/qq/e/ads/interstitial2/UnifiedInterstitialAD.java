package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's unified interstitial ad (an ad service, not
 * served here): loads and shows the same plain placeholder ad as the classic InterstitialAD,
 * windowed or full screen alike, and reports exposure, click and close the same way. Windowed, it
 * can also put the placeholder into a container of the app's (no close is reported there).
 */
public class UnifiedInterstitialAD {
    public final InterstitialAD ad;

    public UnifiedInterstitialAD(Activity activity, String posId) {
        ad = new InterstitialAD(activity, posId);
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        ad.setADListener(listener);
    }

    public void loadAD() {
        ad.loadAD();
    }

    public void show() {
        ad.show();
    }

    public void show(ViewGroup container) {
        container.addView(ad.placeholder(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (ad.listener != null) {
            ad.listener.onADOpened();
            ad.listener.onADExposure();
        }
    }

    /**
     * The activity argument is ignored and the same dialog as show() appears, where the GDT SDK
     * shows a separate full-screen ad.
     */
    public void showFullScreenAD(Activity activity) {
        ad.show();
    }

    public void destroy() {
        ad.destroy();
    }
}

package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's interstitial listener: a concrete class whose
 * callbacks do nothing, so that subclasses may call super.
 */
public class AbstractInterstitialADListener {
    public void onADReceive() {
    }

    public void onNoAD(AdError adError) {
    }

    public void onADOpened() {
    }

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }
}

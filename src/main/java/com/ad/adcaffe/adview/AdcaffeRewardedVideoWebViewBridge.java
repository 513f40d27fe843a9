/*
 * Declares the callbacks a rewarded video page invokes: playback ended, reward earned, and show
 * the close button.
 */
package com.ad.adcaffe.adview;

/**
 * Calls the rewarded video page makes through its JavaScript interface.
 */
public interface AdcaffeRewardedVideoWebViewBridge {
    void onPlayEnd();

    void onReward();

    void showClose();
}

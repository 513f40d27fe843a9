/*
 * The two kinds an own ad view can be: rewarded video or interstitial.
 */
package com.lannotix.ads;

/**
 * Kind of an own ad view (com.ad.adcaffe).
 */
public enum AdType {
    REWARDEDVIDEO,
    INTERSTITIAL
}

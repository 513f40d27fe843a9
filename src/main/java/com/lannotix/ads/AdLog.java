/*
 * Keeps the one log tag string that the own ad views share.
 */
package com.lannotix.ads;

/**
 * Log tag of the own ad views (com.ad.adcaffe).
 */
public class AdLog {
    public static final String TAG = "AdCaffe";
}

package com.lannotix.ads;

public interface AdResultListener {
    /**
     * Receives the outcome of an ad request as an AdItem.
     */
    void onResult(AdItem ret);
}

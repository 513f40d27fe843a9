package com.lannotix.ads;

public interface AdResultListener {
    /**
     * Receives the outcome of an ad request as a Manager.
     */
    void onResult(Manager ret);
}

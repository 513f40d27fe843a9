/*
 * Declares what an own ad does around a bid: it requests a bid and reports the result to a
 * listener, preloads, reports a lost auction with the winning price, and releases.
 */
package com.ad.adcaffe.adview;

/**
 * What the own rewarded video and native ads share: a bid request, preload and release.
 */
public interface AdCaffeAd {
    void requestBid(String placementID, BidRequestListener listener);

    void fetchServerBid();

    void preload();

    void notifyLoss(String adId, String demandSource, double loseToSecondPriceUSD, String reason);

    void release();

    double getPrice();

    boolean isAdLoaded();
}

/*
 * Receives the outcome of a bid request: either the ad holding the bid or the failure.
 */
package com.ad.adcaffe.adview;

/**
 * Result of requestBid: the ad that holds the bid, or why there is none.
 */
public interface BidRequestListener {
    void onResponse(AdCaffeAd ad);

    void onFail(Exception e);
}

/*
 * One bid for a placement, carrying its request id and its ad; consume removes it from the shared
 * BidCache and drops the ad.
 */
package com.lannotix.ads;

import com.ad.adcaffe.Model.Ad;

/**
 * A bid held in BidCache for one placement until a view consumes it.
 */
public class CachedBid {
    private final String placementId;
    private final String requestId;
    private Ad ad;

    public CachedBid(String placementId, String requestId, Ad ad) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Takes the bid out of the cache; the bid no longer holds its ad.
     */
    public void consume() {
        // CachedBid keeps Object equality, so only this very instance is removed, and a newer bid
        // stored under the same id stays.
        BidCache.getInstance().remove(placementId, this);
        ad = null;
    }
}

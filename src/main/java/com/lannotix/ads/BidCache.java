/*
 * Keeps one bid per placement id in a single shared map, and every access takes the instance lock.
 * A later putBid for the same id replaces the earlier bid.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The bids received from the bid server, one per placement id.
 */
public class BidCache {
    private static final BidCache INSTANCE = new BidCache();
    private final Map<String, CachedBid> bids = new HashMap<>();

    public static BidCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putBid(String placementId, CachedBid bid) {
        bids.put(placementId, bid);
    }

    /** The placement's bid, or null when there is none. */
    public synchronized CachedBid getBid(String placementId) {
        return bids.get(placementId);
    }

    /**
     * Removes only while the id still maps to this bid, so an older bid cannot evict a newer one.
     */
    public synchronized void remove(String placementId, CachedBid bid) {
        bids.remove(placementId, bid);
    }
}

/*
 * Holds the context a bid client was created with; the nested Callback is an empty base for
 * answers to bid requests.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Client of the bid server. The views only create it; the bids they show are read from BidCache.
 */
public class BidClient {
    public Context context;

    public BidClient(Context context) {
        this.context = context;
    }

    /**
     * Answer of a bid request; every callback is optional.
     */
    public abstract static class Callback {
    }
}

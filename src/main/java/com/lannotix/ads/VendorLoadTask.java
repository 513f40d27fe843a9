/*
 * start asks the loader built for the vendor's ad unit for its ad count, with this task as
 * callback. Each onAdReceived appends to ads. On onAdFinished the collected list, the error and
 * the strategy's own finishCallback go to strategy.onLoadFinished.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ads of one vendor (its ad unit, its ad count) and reports them, with the error if any,
 * to the strategy when the load ends.
 */
public class VendorLoadTask implements GdtInterstitialLoader.LoadCallback {
    public final AdContext vendor;
    public final BaseStrategy strategy;
    public final List<VendorAd> ads = new ArrayList<>();

    public VendorLoadTask(AdContext vendor, BaseStrategy strategy) {
        this.vendor = vendor;
        this.strategy = strategy;
    }

    public AdContext getVendor() {
        return vendor;
    }

    public void start() {
        AdLoaderFactory.createLoader(vendor.getAdUnitId()).load(vendor.getAdCount(), this);
    }

    @Override
    public void onAdReceived(GdtInterstitialLoader source, List<BaseInterstitialAd> list) {
        // Batches accumulate across calls; the list is never cleared.
        ads.addAll(list);
    }

    @Override
    public void onAdFinished(GdtInterstitialLoader source, AcbError acbError) {
        // Passes the live ads list, not a copy, together with the strategy's finishCallback.
        strategy.onLoadFinished(this, ads, acbError, strategy.finishCallback);
    }
}

/*
 * Creates native ad wrappers for a strategy. An inactive strategy gets none; an active one gets
 * count GDT ads, each with its own AdContext.
 */
package com.lannotix.ads;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of a strategy from the GDT network. An inactive strategy gets none.
 */
public class AdFetcher {
    public static List<BaseNativeAd> fetch(String strategy, int count) {
        List<BaseNativeAd> ads = new ArrayList<>();
        if (!ActivityFilter.getInstance().isActive(strategy)) {
            return ads;
        }
        for (int i = 0; i < count; i++) {
            // The strategy is used as both placement name and ad unit id, and each wrapper gets a
            // new, empty NativeUnifiedADData.
            ads.add(new GdtNativeAd(new AdContext(strategy, "gdt", strategy, "Native"), new NativeUnifiedADData()));
        }
        return ads;
    }
}

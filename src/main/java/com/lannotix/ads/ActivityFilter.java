/*
 * Keeps a process-wide set of active native ad strategy names and fills NativeAdCache for them.
 * activate and deactivate add and remove names under the instance lock. preload asks AdFetcher for
 * ads, which returns none for an inactive strategy, and appends them to that strategy's list in
 * NativeAdCache.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The native ad strategies that are active (those of the active placements). Only an active
 * strategy preloads its ads into NativeAdCache.
 */
public class ActivityFilter {
    private static final ActivityFilter instance = new ActivityFilter();
    public final Set<String> activeStrategies = new HashSet<>();

    public static ActivityFilter getInstance() {
        return instance;
    }

    /**
     * The set keeps each name once, so activating a name that is already active changes nothing.
     */
    public synchronized void activate(String[] strategies) {
        for (String strategy : strategies) {
            activeStrategies.add(strategy);
        }
    }

    /**
     * Names that are not active are ignored.
     */
    public synchronized void deactivate(String[] strategies) {
        for (String strategy : strategies) {
            activeStrategies.remove(strategy);
        }
    }

    public synchronized boolean isActive(String strategy) {
        return activeStrategies.contains(strategy);
    }

    /**
     * The strategy's bidding floor from the config (nativeAds/<strategy>/biddingFloor), 0 if none.
     */
    public float getBiddingFloor(String strategy) {
        return ConfigReader.readFloat(0f, new String[]{"nativeAds", strategy, "biddingFloor"});
    }

    public void preload(int count, String strategy) {
        List<BaseNativeAd> ads = AdFetcher.fetch(strategy, count);
        // With no ads fetched, for example count 0 or an inactive strategy, no cache entry is
        // created.
        if (ads.isEmpty()) {
            return;
        }
        // The strategy's list is created on first use and then appended to, so repeated preloads
        // add up rather than replace.
        List<BaseNativeAd> cached = NativeAdCache.cache.get(strategy);
        if (cached == null) {
            cached = new ArrayList<>();
            NativeAdCache.cache.put(strategy, cached);
        }
        cached.addAll(ads);
    }

    /**
     * Whether an activity hosts native ads, so that the ads follow its resume and destroy. Every
     * activity does.
     */
    public boolean isFiltered(String activityClassName) {
        return true;
    }
}

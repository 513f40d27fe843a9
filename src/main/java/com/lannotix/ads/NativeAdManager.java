/*
 * Tracks which ad placements are active and serves native ads for them through the strategies that
 * PlacementStrategies lists for each placement. commit updates the active set under a lock on that
 * set and switches strategies on and off in ActivityFilter. fetchOne and preload do nothing for
 * placements outside the set, so a placement must be committed as active first. fetchOne may
 * compare the best cached CPM against the bidding floor before choosing between cached and freshly
 * fetched ads.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeAdManager {
    /**
     * Defaults to false, in which case fetchOne tries cached ads without comparing prices.
     */
    public static boolean checkThreshold;
    /**
     * Holds the currently active placements; this set object is also the lock used by isActive and
     * commit.
     */
    public static Set<String> activePlacements;

    static {
        new HashMap<>();
        NativeAdManager.activePlacements = new HashSet<String>();
        new HashSet<>();
    }

    public static boolean isActive(String appPlacement) {
        // Read under the lock that commit holds while it empties and refills the set.
        synchronized(NativeAdManager.activePlacements) {
            return NativeAdManager.activePlacements.contains(appPlacement);
        }
    }

    /**
     * Returns the highest floor among the placement's strategies, or 0 when there are none or all
     * are at most 0; for example, floors 0.5 and 1.2 give 1.2.
     */
    public static float getBiddingFloor(String appPlacement) {
        List<String> strategies = PlacementStrategies.getStrategies(appPlacement, 1);
        float maxFloor = 0f;

        for(String strategy : strategies) {
            float strategyFloor = ActivityFilter.getInstance().getBiddingFloor(strategy);
            if(maxFloor >= strategyFloor) {
                continue;
            }

            maxFloor = strategyFloor;
        }

        return maxFloor;
    }

    /**
     * Computes the same kind of maximum as getBiddingFloor, but over NativeAdCache.getBestCpm for
     * each strategy.
     */
    public static float getFloorPrice(String appPlacement) {
        List<String> strategies = PlacementStrategies.getStrategies(appPlacement, 1);
        float maxPrice = 0f;

        for(String strategy : strategies) {
            float cpm = NativeAdCache.getBestCpm(strategy);
            if(maxPrice >= cpm) {
                continue;
            }

            maxPrice = cpm;
        }

        return maxPrice;
    }

    /**
     * Returns a list holding at most one ad, or an empty list if the placement is inactive or
     * nothing is found.
     */
    public static List<ItemHolder> fetchOne(String appPlacement) {
        List<ItemHolder> ret = new ArrayList<ItemHolder>();
        if(!NativeAdManager.isActive(appPlacement)) {
            String message = "AcbNativeAdManagerWrapper fetchOne() " + appPlacement + " failed because appplacment is deactive";
            return ret;
        }

        List<String> strategies = PlacementStrategies.getStrategies(appPlacement, 1);
        // The cache pass runs when the threshold check is off or the best cached CPM reaches the
        // bidding floor. For example, 1.5 against 1.2 passes, while 1.0 against 1.2 skips to
        // NativeAdCache.fetch.
        if(!NativeAdManager.checkThreshold || NativeAdManager.getFloorPrice(appPlacement) >= NativeAdManager.getBiddingFloor(appPlacement)) {
            for(String strategy : strategies) {
                ItemHolder holder = NativeAdCache.getCached(appPlacement, strategy);
                if(holder != null) {
                    ret.add(holder);
                    String message = "AcbNativeAdManagerWrapper fetchOne() " + appPlacement + " " + strategy + " success";
                    return ret;
                }
            }
        }

        // Reached when the cache pass is skipped or finds nothing; strategies are tried in list
        // order and the first non-null result wins.
        for(String strategy : strategies) {
            ItemHolder holder = NativeAdCache.fetch(appPlacement, strategy);
            if(holder != null) {
                ret.add(holder);
                String message = "AcbNativeAdManagerWrapper fetchOne() " + appPlacement + " " + strategy + " success";
                return ret;
            }
        }

        String message = "AcbNativeAdManagerWrapper fetchOne() " + appPlacement + " failed";
        return ret;
    }

    public static void preload(int count, String appPlacement) {
        if(!NativeAdManager.isActive(appPlacement)) {
            String message = "AcbNativeAdManagerWrapper preload() " + appPlacement + " failed, because appPlacement is deactive";
            return;
        }

        List<String> strategies = PlacementStrategies.getStrategies(appPlacement, 1);
        for(String strategy : strategies) {
            NativeAdCache.preload(count, appPlacement, strategy);
        }
        String message = "AcbNativeAdManagerWrapper preload() " + appPlacement;
    }

    /**
     * Activates the placement, then preloads it.
     */
    public static void activateAndPreload(int count, String appPlacement) {
        commit(Collections.singleton(appPlacement), Collections.<String>emptySet());
        preload(count, appPlacement);
    }

    /**
     * Removes deactiveSet before adding activeSet, so a placement named in both ends up active.
     */
    public static void commit(Set<String> activeSet, Set<String> deactiveSet) {
        synchronized(NativeAdManager.activePlacements) {
            Set<String> newPlacements = new HashSet<String>(NativeAdManager.activePlacements);
            newPlacements.removeAll(deactiveSet);
            newPlacements.addAll(activeSet);

            Set<String> activeStrategies = new HashSet<String>();
            for(String newPlacement : newPlacements) {
                activeStrategies.addAll(PlacementStrategies.getStrategies(newPlacement, 0));
            }

            Set<String> oldStrategies = new HashSet<String>();
            for(String activePlacement : NativeAdManager.activePlacements) {
                oldStrategies.addAll(PlacementStrategies.getStrategies(activePlacement, 0));
            }

            // Deactivates only strategies that no remaining placement uses. For example, old {A}
            // with s1,s2 and new {B} with s2 deactivates s1 and activates s2.
            oldStrategies.removeAll(activeStrategies);
            ActivityFilter.getInstance().deactivate(oldStrategies.toArray(new String[oldStrategies.size()]));
            ActivityFilter.getInstance().activate(activeStrategies.toArray(new String[activeStrategies.size()]));
            // Rebuilds the shared set in place rather than replacing it, since this object is the
            // lock that isActive synchronizes on.
            NativeAdManager.activePlacements.clear();
            NativeAdManager.activePlacements.addAll(newPlacements);
            String deactiveMessage = "AcbNativeAdManagerWrapper commit() deactive " + oldStrategies;
            String activeMessage = "AcbNativeAdManagerWrapper commit() active " + activeStrategies;
        }
    }
}

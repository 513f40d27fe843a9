/*
 * Creates RewardLoader instances for a pair of placements and records, for each app placement, the
 * time of its latest request in a shared concurrent map.
 */
package com.lannotix.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardAdManager {

    public static final Map<String, Long> placementTimestamps = new ConcurrentHashMap<>();

    public static RewardLoader createLoader(final String appPlacement, final String ad) {
        String message = "InnerRewardAdManager createLoaderWithPlacement() appPlacement " + appPlacement + " AdPlacement : " + ad;
        return new RewardLoader(appPlacement, ad);
    }

    public static void recordRequestTime(final String appPlacement) {
        if (placementTimestamps.containsKey(appPlacement)) {
            final long now = System.currentTimeMillis();
            final long last = placementTimestamps.get(appPlacement);
        }
        // Each call overwrites the previous value with milliseconds since the epoch, so only the
        // latest request time per placement is kept.
        placementTimestamps.put(appPlacement, System.currentTimeMillis());
    }

}

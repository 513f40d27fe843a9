/*
 * Static per-className ad cache: lists of BaseNativeAd in a ConcurrentHashMap, plus the time each
 * className was last requested. pollCached and getBestCpm drop expired ads from the head of a list
 * as they scan. fetch skips the cache and asks AdFetcher for one ad, and preload hands the request
 * to ActivityFilter. getCached and fetch both stamp the request time before they look anything up.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdCache {
    public static Map<String, List<BaseNativeAd>> cache = new ConcurrentHashMap<>();
    public static Map<String, Long> lastPreloadTimes = new HashMap<>();

    /**
     * Removes ads from the front until one is not expired and wraps it with tag and className. For
     * example, [expired, expired, fresh, x] returns fresh and leaves [x]. Returns null for an
     * unknown className or when the list runs out.
     */
    public static ItemHolder pollCached(String tag, String className) {
        List<BaseNativeAd> cachedList = cache.get(className);
        if (cachedList == null) {
            return null;
        } else {
            while(!cachedList.isEmpty()) {
                BaseNativeAd entity = cachedList.remove(0);
                if (!entity.isExpired()) {
                    return new ItemHolder(tag, className, entity);
                }
            }
            return null;
        }
    }

    public static ItemHolder getCached(String tag, String className) {
        recordPreload(className);
        ItemHolder result = pollCached(tag, className);
        if (result != null) {
            String str = "AcbNativeAdManagerWrapper preload() " + tag + " " + className + " fetch succeed from cache";
        }
        return result;
    }

    public static ItemHolder fetch(String tag, String className) {
        recordPreload(className);
        // Asks for one ad. An empty result gives null.
        List<BaseNativeAd> list = AdFetcher.fetch(className, 1);
        if (!list.isEmpty()) {
            String str = "AcbNativeAdManagerWrapper fetch() " + tag + " " + className + " fetch_succeed";
            return new ItemHolder(tag, className, list.get(0));
        } else {
            String str = "AcbNativeAdManagerWrapper fetch() " + tag + " " + className + " fetch_failed";
            return null;
        }
    }

    public static void recordPreload(String className) {
        if (lastPreloadTimes.containsKey(className)) {
            long preloadTime = System.currentTimeMillis();
            long time = lastPreloadTimes.get(className);
        }

        // Always overwrites, so the map holds only the latest request time.
        lastPreloadTimes.put(className, System.currentTimeMillis());
    }

    public static void preload(int count, String tag, String className) {
        ActivityFilter.getInstance().preload(count, className);
        String str = "AcbNativeAdManagerWrapper preload() " + tag + " " + className;
    }

    /**
     * Looks only at the head of the list: it returns the CPM of the first unexpired ad and removes
     * the expired ones ahead of it. It returns 0 when none remain or the className is unknown.
     */
    public static float getBestCpm(String className) {
        if (cache.containsKey(className) && !cache.get(className).isEmpty()) {
            List<BaseNativeAd> cachedList = cache.get(className);
            Iterator<BaseNativeAd> iterator = cachedList.iterator();

            while(iterator.hasNext()) {
                VendorAd prev = iterator.next();
                if (!prev.isExpired()) {
                    return prev.getCpmInfo();
                }
                iterator.remove();
            }
        }

        return 0.0F;
    }

}

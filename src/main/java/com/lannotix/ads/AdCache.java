/*
 * Keeps a per-placement list of fetched ads as a debug check on how many ads a placement holds at
 * once. putAds and removeAd both return at once unless AdLogger debug mode is on and enabled is
 * true, and enabled starts false. The single instance comes from getInstance through the nested
 * Holder, which creates it the first time it is used.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {
    public Map<String, List<VendorAd>> adsByPlacement = new HashMap<String, List<VendorAd>>();
    public boolean enabled = false;
    /**
     * Checked only when a placement already has a list: with 2, a putAds of three ads to a new
     * placement stores all three, and the next putAds there throws.
     */
    public int maxPerPlacement = 2;

    public static AdCache getInstance() {
        return Holder.getInstance();
    }

    public void putAds(String placement, List<VendorAd> ads) {
        if (!AdLogger.isDebugEnabled() || !enabled) {
            return;
        }

        if (!adsByPlacement.containsKey(placement)) {
            List<VendorAd> list = new ArrayList<VendorAd>();
            list.addAll(ads);
            adsByPlacement.put(placement, list);
        } else {
            if (adsByPlacement.get(placement).size() >= maxPerPlacement) {
                throw new AssertionError(
                        "investigation needed, too many ads fetched by application not " +
                                "released yet:\nplacement : " + placement);
            }

            adsByPlacement.get(placement).addAll(ads);
        }
    }

    public void removeAd(VendorAd ad) {
        if (!AdLogger.isDebugEnabled() || !enabled) {
            return;
        }

        if (adsByPlacement.isEmpty()) {
            return;
        }
        // The placement key is dropped only when its list is already empty at call time, so
        // removing the last ad leaves an empty list until the next call for that placement.
        if (adsByPlacement.containsKey(ad.getVendorConfig().getPlacementName())) {
            if (!adsByPlacement.get(ad.getVendorConfig().getPlacementName()).isEmpty()) {
                adsByPlacement.get(ad.getVendorConfig().getPlacementName()).remove(ad);
            } else {
                adsByPlacement.remove(ad.getVendorConfig().getPlacementName());
            }
        }
    }

    public static class Holder {
        public static final AdCache instance = new AdCache();

        public static AdCache getInstance() {
            return instance;
        }
    }
}

/*
 * Process-wide queue of native ad holders, handed out oldest first, with a fetch fallback when
 * empty.
 */
package com.lannotix.ads;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NativeAdPool {
    public static volatile NativeAdPool instance;
    public List<ItemHolder> ads = new ArrayList<>();

    public static NativeAdPool getInstance() {
        if (instance == null) {
            synchronized (NativeAdPool.class) {
                if (instance == null) {
                    instance = new NativeAdPool();
                }
            }
        }

        return instance;
    }


    @Nullable
    public ItemHolder pollNativeAd() {
        if (!AdSwitch.isEnabled()) {
            return null;
        }
        if (ads.isEmpty()) {
            // Local pool is empty: fall back to the "show_native" placement
            List<ItemHolder> adItems = NativeAdManager.fetchOne("show_native");
            // Only the first fetched holder is returned; the rest are not added to ads.
            if (adItems != null && !adItems.isEmpty()) {
                return adItems.get(0);
            }
            return null;
        } else {
            // Taken from the front, so holders leave in the order they were added to ads.
            return ads.remove(0);
        }
    }
}

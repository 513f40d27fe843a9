/*
 * Static entry points for interstitials. init stores the activity and initializes AdManager with
 * its application. report posts an ad_chance event. preload and createLoader pass the placement on
 * to AdManager and AdLoaderWrapper.
 */
package com.lannotix.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads SDK's entry for the interstitial screen: keeps the activity the ads load in, reports ad
 * chances, activates placements and creates their loaders.
 */
public class AdInitializer {
    /**
     * Null until init runs, then held until the next init replaces it.
     */
    public static Activity activity;

    public static void init(Activity activity) {
        AdInitializer.activity = activity;
        AdManager.getInstance().init(activity.getApplication());
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Posts the placement's ad chance; the count is how many chances it stands for.
     */
    public static void report(int count, String placement) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_chance", placement);
        params.put("ad_type", "Interstitial");
        // For example, report(3, "p") posts ad_chance=p, ad_type=Interstitial and count=3, all as
        // strings.
        params.put("count", String.valueOf(count));
        TridentLogEventManager.getInstance().postEvent("ad_chance", params, null);
    }

    public static void preload(String placement) {
        AdManager.preload(placement);
    }

    /**
     * No interstitial ads are loaded ahead, so the cache is always empty.
     */
    public static List<InterstitialAdItem> getCached(String placement) {
        // Returns a new empty list on every call.
        return new ArrayList<>();
    }

    public static AdLoaderWrapper createLoader(String placement) {
        return new AdLoaderWrapper(placement);
    }
}

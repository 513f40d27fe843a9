/*
 * Holds a context for loading ads and one static slot for an ad that is loaded but not yet shown.
 * isLoaded and getLoadedAd both read that slot. Loads report their outcome through LoadListener's
 * onSuccess or onFailed.
 */
package com.lannotix.ads;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;

public class AdLoader {
    public Context context;

    /** A loader for the own native ads (com.ad.adcaffe), which report through LoadListener. */
    public AdLoader(Context context) {
        this.context = context;
    }

    /** Result of loading one ad. */
    public interface LoadListener {
        void onFailed(Exception error);

        void onSuccess(Ad ad);
    }

    /**
     * The ad loaded and not yet shown, for the screens that offer one (the wheel reward's double);
     * null while there is none.
     */
    public static Ad loadedAd;

    public static boolean isLoaded() {
        return loadedAd != null;
    }

    public static Ad getLoadedAd() {
        return loadedAd;
    }
}

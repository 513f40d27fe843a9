/*
 * Builds a new interstitial ad on each call for an activity and id, and returns it under its
 * ReportListener type.
 */
package com.lannotix.ads;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class InterstitialAdFactory {

    /**
     * Creates the ad bound to the given activity.
     *
     * @param activity host activity
     * @param id       id passed to the ad
     */
    @Nullable
    public static ReportListener create(final AppCompatActivity activity, final String id) {
        // Always builds a new InterstitialAd, so this never returns null.
        return new InterstitialAd(activity, id);
    }
}

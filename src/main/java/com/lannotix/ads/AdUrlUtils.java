/*
 * Copies an ad's click trackers into a new list that the caller owns.
 */
package com.lannotix.ads;

import com.ad.adcaffe.Model.Ad;

import java.util.ArrayList;

/**
 * URLs carried by an ad.
 */
public class AdUrlUtils {

    /** The ad's click trackers; empty when it has none. */
    public static ArrayList<String> getClickTrackers(Ad ad) {
        ArrayList<String> trackers = new ArrayList<>();
        // A null ad or a null tracker list gives an empty list, never null.
        if (ad != null && ad.clicktrackers != null) {
            trackers.addAll(ad.clicktrackers);
        }
        return trackers;
    }
}

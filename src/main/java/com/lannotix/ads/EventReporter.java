/*
 * Each method only writes one debug line, joining vendor, ad chance, ids and the extras map's
 * string form with spaces; nothing is sent. vendorConfig must not be null.
 */
package com.lannotix.ads;

import java.util.Map;

/**
 * The show, show-callback and click reports of an ad, written to the ads SDK's log.
 */
public class EventReporter {
    public static void reportShow(String adId, String showId, String adChance, AdContext vendorConfig, Map<String, String> extras) {
        AdLogger.debug("EventReporter", "show " + vendorConfig.getVendor() + " " + adChance + " " + adId + " " + showId + " " + extras);
    }

    public static void reportShowCallback(String adId, String showId, String adChance, AdContext vendorConfig, Map<String, String> extras) {
        AdLogger.debug("EventReporter", "show callback " + vendorConfig.getVendor() + " " + adChance + " " + adId + " " + showId + " " + extras);
    }

    /**
     * Unlike the other two methods, this one takes adChance before showId. The logged line keeps
     * the same order as the others, with showTime appended.
     */
    public static void reportClick(String adId, String adChance, String showId, long showTime, AdContext vendorConfig, Map<String, String> extras) {
        AdLogger.debug("EventReporter", "click " + vendorConfig.getVendor() + " " + adChance + " " + adId + " " + showId + " shown at " + showTime + " " + extras);
    }
}

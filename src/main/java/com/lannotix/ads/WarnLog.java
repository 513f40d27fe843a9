/*
 * Writes warnings to the Android log and builds the event parameters that name an ad's vendor
 * config.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

/**
 * Warnings to the app's developer about how the ads SDK is used.
 */
public class WarnLog {

    public static void warn(String msg) {
        // All warnings share the AcbAds tag, so they can be filtered together in logcat.
        Log.w("AcbAds", msg);
    }

    /**
     * The event parameters that name the vendor config of an ad: vendor, placement and ad unit.
     */
    public static Map<String, String> buildParams(AdContext vendorConfig) {
        // Values are copied from vendorConfig as they are, and a HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("vendor", vendorConfig.getVendor());
        params.put("placement_name", vendorConfig.getPlacementName());
        params.put("ad_unit_id", vendorConfig.getAdUnitId());
        return params;
    }
}

/*
 * Static helpers that split a vendor string at its first '_' and map the vendor's name to its ad
 * class.
 */
package com.lannotix.ads;

import android.util.Pair;

/**
 * Splits a vendor string "name_version" at its first '_' into name and version; without '_' the
 * version is "".
 */
public class VendorVersionParser {

    public static Pair<String, String> parseVendor(String vendor) {
        // Only the first '_' splits: "gdt_4.5_1" gives ("gdt", "4.5_1") and "gdt_" gives ("gdt",
        // "").
        int i = vendor.indexOf('_');
        if (i < 0) {
            return new Pair<>(vendor, "");
        }
        return new Pair<>(vendor.substring(0, i), vendor.substring(i + 1));
    }

    /**
     * The ad class of a vendor, by the vendor's name; null for a vendor this SDK has no adapter for.
     */
    public static Class<?> getAdClass(String vendor) {
        // Only the name is matched, so any version of gdt gives GdtInterstitialAd.
        switch (parseVendor(vendor).first) {
            case "gdt":
                return GdtInterstitialAd.class;
            default:
                return null;
        }
    }
}

/*
 * Reads connectivity from the system ConnectivityManager and compares the RegionProvider's region
 * with a fixed list of country codes. Each network call asks for the active network afresh; a
 * missing manager or active network gives false or "".
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The device's network and whether its region falls under the GDPR.
 */
public class ConnectionUtils {
    /**
     * The EU and EEA countries and the UK.
     */
    private static final List<String> GDPR_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type name of the active network, e.g. "WIFI" or "MOBILE"; "" without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isGdprRegion(Context context) {
        // The match is exact and case-sensitive: "GB" is found, but "gb" or "GBR" is not.
        return GDPR_REGIONS.contains(RegionProvider.getInstance().getRegion());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that is treated as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

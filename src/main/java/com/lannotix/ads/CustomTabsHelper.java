/*
 * Delegates to the androidx CustomTabsClient lookup, and the result is returned unchanged. The
 * null second argument passes no list of preferred packages.
 */
package com.lannotix.ads;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Finds the browser that opens Custom Tabs.
 */
public class CustomTabsHelper {

    /**
     * The package of an installed browser that supports Custom Tabs (the default browser first),
     * or null when there is none.
     */
    public static String findPackageName(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}

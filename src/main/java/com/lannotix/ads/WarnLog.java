package com.lannotix.ads;

import android.util.Log;

/**
 * Warnings to the app's developer about how the ads SDK is used.
 */
public class WarnLog {

    public static void warn(String msg) {
        Log.w("AcbAds", msg);
    }
}

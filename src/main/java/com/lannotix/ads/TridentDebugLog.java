/*
 * Thin wrappers over Android Log: debug and error lines under the Trident tag, or debug lines
 * under a tag the caller gives.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * Debug log of the Trident analytics engine.
 */
public class TridentDebugLog {
    private static final String TAG = "Trident";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}

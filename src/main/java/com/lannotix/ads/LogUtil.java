/*
 * Sends debug messages straight to logcat under the caller's tag.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * Debug log of the HTTP helpers.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Wraps android.util.Log so that every message is dropped unless DebugUtil.isDebug() is true. The
 * several is* checks all give that same answer, and log and logSampling both reduce to debug.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * The ads SDK's log. Messages go to logcat only in a debug build.
 */
public class AdLogger {

    public static boolean isDebugBuild() {
        return DebugUtil.isDebug();
    }

    public static boolean isLoggable() {
        return DebugUtil.isDebug();
    }

    public static boolean isDebugEnabled() {
        return DebugUtil.isDebug();
    }

    public static void debug(String msg) {
        // Messages with no tag go under the fixed tag AcbAds.
        debug("AcbAds", msg);
    }

    public static void debug(String tag, String msg) {
        if (isLoggable()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable()) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable()) {
            Log.v(tag, msg);
        }
    }

    public static void error(String msg) {
        if (isLoggable()) {
            // Errors always use the tag AdLogger and are still silent outside a debug build.
            Log.e("AdLogger", msg);
        }
    }

    public static boolean isEnabled() {
        return isLoggable();
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logSampling(String tag, String msg) {
        debug(tag, msg);
    }
}

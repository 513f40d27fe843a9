/*
 * Thin wrapper over android.util.Log that writes every message under the "Autopilot" tag at debug,
 * info, warning or error level.
 */
package com.lannotix.ads;

import android.content.Context;
import android.util.Log;

/**
 * Autopilot's log. Errors in the caller's use of Autopilot are written at error level.
 */
public class AutopilotLogger {
    public static boolean debug;
    public static boolean verbose;

    public static void log(String message) {
        Log.d("Autopilot", message);
    }

    /**
     * The context is ignored, so both overloads log the same message at debug level.
     */
    public static void log(Context context, String message) {
        log(message);
    }

    public static void logInfo(String message) {
        Log.i("Autopilot", message);
    }

    public static void warn(Context context, String message) {
        Log.w("Autopilot", message);
    }

    public static void error(Context context, String message) {
        Log.e("Autopilot", message);
    }

    public static void logError(Context context, String message) {
        error(context, message);
    }

    /**
     * logError and logMissing are aliases of error; they add no prefix and write at the same
     * level.
     */
    public static void logMissing(Context context, String message) {
        error(context, message);
    }

    /**
     * Logs the message as an error when the condition does not hold.
     */
    public static void check(Context context, boolean condition, String message) {
        if (!condition) {
            error(context, message);
        }
    }
}

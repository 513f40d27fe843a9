/*
 * Static wrappers over android.util.Log: log, d and debug write at debug level, and warn and error
 * at their own levels.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * Writes messages to logcat.
 */
public class LogcatLogger {
    public static void log(String message) {
        // Messages without a tag use "LogcatLogger" as the tag.
        Log.d("LogcatLogger", message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String message) {
        log(message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

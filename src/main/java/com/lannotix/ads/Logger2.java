package com.lannotix.ads;

import android.util.Log;

/**
 * Writes messages to logcat.
 */
public class Logger2 {
    public static void log(String message) {
        Log.d("Logger2", message);
    }
}

/*
 * Sends a message and its throwable to Android's error log under the ErrorLogger tag.
 */
package com.lannotix.ads;

import android.util.Log;

public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    public static void log(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}

/*
 * Forwards LevelLogger output to logcat, with the tag unchanged: debug lines through Log.d and
 * errors through Log.e.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * LevelLogger's sink that writes to logcat.
 */
public class DefaultLogSink implements LevelLogger.LogSink {
    @Override
    public void logDebug(String tag, String str) {
        Log.d(tag, str);
    }

    @Override
    public void logError(String tag, String str) {
        Log.e(tag, str);
    }
}

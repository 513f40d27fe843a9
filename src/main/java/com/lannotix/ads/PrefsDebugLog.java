/*
 * Writes a warning to the Android log under the tag Preferences, naming the file and marking
 * inter-process access.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * Notes, in the log, a preferences call that goes through the provider or past it for its file.
 */
public abstract class PrefsDebugLog extends ProcessConfig {

    public static void throwInDebug(String fileName, boolean interProcess, String message) {
        // Example: ("prefs", true, "x") logs "prefs (inter-process): x", and ("prefs", false, "x")
        // logs "prefs: x".
        Log.w("Preferences", fileName + (interProcess ? " (inter-process): " : ": ") + message);
    }
}

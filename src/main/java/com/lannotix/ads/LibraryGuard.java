/*
 * Catches only the linkage errors below; any other exception from the runnable still reaches the
 * caller.
 */
package com.lannotix.ads;

import android.util.Log;

/**
 * Runs code that calls an optional library: a missing library or one too old for the call is
 * logged with the given message instead of stopping the caller.
 */
public class LibraryGuard {

    public static void runIfAvailable(Runnable runnable, String notFoundMessage, String upgradeMessage) {
        try {
            runnable.run();
        } catch (NoClassDefFoundError e) {
            Log.w("LibraryGuard", notFoundMessage);
        } catch (NoSuchMethodError | AbstractMethodError e) {
            Log.w("LibraryGuard", upgradeMessage);
        }
    }
}

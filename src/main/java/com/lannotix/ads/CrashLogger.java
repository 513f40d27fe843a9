/*
 * Writes one debug line; crash type "java" on thread "main" gives "java crash on main".
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Logs that a crash of a type happened on a thread.
 */
public class CrashLogger {
    public static void record(Context context, String crashType, String threadName) {
        LevelLogger.debug("CrashLogger", crashType + " crash on " + threadName);
    }
}

/*
 * Caches the app's debuggable flag in a static field during init. isDebug returns false until init
 * has run, and it does not see the flag change later.
 */
package com.lannotix.ads;

import android.content.pm.ApplicationInfo;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether this is a debug build, read from the app's debuggable flag.
 */
public class DebugUtil {
    private static boolean debug;

    public static void init() {
        debug = (HSApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}

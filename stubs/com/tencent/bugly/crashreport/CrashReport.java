package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Bugly's crash reporter: the real SDK reports to its own servers from its start,
 * which can't be reached here. It keeps the app id it is started with.
 */
public class CrashReport {
    private static String appId;

    /**
     * Catches no crashes here, unlike Bugly's initCrashReport.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static String getAppID() {
        return appId;
    }
}

/*
 * Static helpers for the debuggable flag, the default locale's language, the fixed SDK version
 * string, day comparison, intervals and broadcasts.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.util.Calendar;
import java.util.Locale;

public class DebugChecker {
    public static final String SDK_VERSION = "1.0.0";

    public static boolean isDebug(Context context) {
        // Reads the flag on every call, unlike DebugUtil, which caches it during init.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year are compared in the default time zone, so 23:59 and 00:01 of the
        // next day give false. The year check keeps the same date in different years apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Milliseconds from start to end; negative when end is earlier.
     */
    public static long intervalBetween(long start, long end) {
        return end - start;
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}

package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Starts Autopilot once per process, counting the launches and keeping the install time.
 */
public class AutopilotInitializer {
    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
        if (!prefs.contains("install_time")) {
            editor.putLong("install_time", System.currentTimeMillis());
        }
        editor.commit();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt("launch_count", 0);
    }

    public static long getInstallTime(Context context) {
        return prefs(context).getLong("install_time", 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("autopilot_launch", Context.MODE_PRIVATE);
    }
}

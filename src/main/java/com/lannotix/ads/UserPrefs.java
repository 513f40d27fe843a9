/*
 * Keeps the analytics user's state in the private SharedPreferences file trident_user, reopened
 * through prefs on every call. Writes use apply, so the in-memory preferences change at once and
 * the disk write happens in the background. Callers need a non-null Context.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The analytics user's stored state.
 */
public class UserPrefs {

    /**
     * Null until the GDPR consent has been given or refused.
     */
    public static Boolean getGdprStatus(Context context) {
        SharedPreferences prefs = prefs(context);
        // contains tells an absent key from a stored false: with no key the result is null, while
        // a stored false gives Boolean.FALSE.
        return prefs.contains("gdpr_status") ? prefs.getBoolean("gdpr_status", false) : null;
    }

    public static void setGdprStatus(Context context, boolean granted) {
        prefs(context).edit().putBoolean("gdpr_status", granted).apply();
    }

    public static String getCustomerUserId(Context context) {
        return prefs(context).getString("customer_user_id", null);
    }

    public static void setCustomerUserId(Context context, String customerUserId) {
        prefs(context).edit().putString("customer_user_id", customerUserId).apply();
    }

    public static void setSessionStartTime(Context context, long time) {
        prefs(context).edit().putLong("session_start_time", time).apply();
    }

    /**
     * Milliseconds since the current session started.
     */
    public static long getSessionDuration(Context context) {
        // The default is the current time, so with no stored start the result is about 0; a start
        // stored at 1000 read at 4000 gives 3000.
        return System.currentTimeMillis() - prefs(context).getLong("session_start_time", System.currentTimeMillis());
    }

    public static String getAdSegmentId(Context context) {
        return prefs(context).getString("ad_segment_id", null);
    }

    /**
     * How many uploads have been sent before, starting at 0.
     */
    public static int getUploadCountId(Context context) {
        return prefs(context).getInt("upload_count_id", 0);
    }

    public static void incrementUploadCount(Context context) {
        // Reads the current count and writes it plus one, for example 4 becomes 5.
        prefs(context).edit().putInt("upload_count_id", getUploadCountId(context) + 1).apply();
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = prefs(context).getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs(context).edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getOaid(Context context) {
        // Returns "" rather than null when no oaid has been stored.
        return prefs(context).getString("oaid", "");
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("trident_user", Context.MODE_PRIVATE);
    }
}

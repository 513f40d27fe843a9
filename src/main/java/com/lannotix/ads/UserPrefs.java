package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics user's stored state.
 */
public class UserPrefs {

    /**
     * Null until the GDPR consent has been given or refused.
     */
    public static Boolean getGdprStatus(Context context) {
        SharedPreferences prefs = prefs(context);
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

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("trident_user", Context.MODE_PRIVATE);
    }
}

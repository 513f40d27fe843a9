package com.lannotix.ads;

import android.content.Context;

/**
 * Front of the Trident analytics engine: its start and the user's consent and id.
 */
public class TridentLogger {
    private static Context context;

    public TridentLogger(Context context) {
        TridentLogger.context = context.getApplicationContext();
    }

    public static void initialize(Context application) {
        context = application.getApplicationContext();
    }

    public static void setGdprConsentGranted(boolean granted) {
        UserPrefs.setGdprStatus(context, granted);
    }

    public static void setCustomerUserId(String customerUserId) {
        UserPrefs.setCustomerUserId(context, customerUserId);
    }

    public static void logEvent(String eventName) {
        android.util.Log.i("Trident", eventName);
    }
}

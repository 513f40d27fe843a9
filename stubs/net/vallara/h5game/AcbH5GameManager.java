package net.vallara.h5game;

import android.content.Context;

/**
 * Stand-in for the H5 game library, an outside library that isn't served: it keeps what the app
 * hands it.
 */
public class AcbH5GameManager {
    public static Context context;
    public static boolean gdprConsentGranted;
    public static String customerUserId;

    public static void initialize(Context application) {
        context = application;
    }

    public static void setGDPRConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }

    public static void setCustomerUserID(String id) {
        customerUserId = id;
    }
}

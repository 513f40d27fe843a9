/*
 * Lazily creates one shared instance over the application context and reads the screen width and
 * height in pixels from its display metrics on each call.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device values the own ad views report with their requests.
 */
public class AdCaffeManager {
    private static AdCaffeManager instance;
    private final Context context;

    private AdCaffeManager(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized AdCaffeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCaffeManager(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

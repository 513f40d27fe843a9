/*
 * Screen helpers that cache the first width and density they read in static fields and reuse them
 * on later calls. Width falls back to 1080 when there is no context or no display. The status bar
 * height comes from the framework's status_bar_height dimension.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;

public class ScreenUtils {

    /**
     * Zero until first computed. A positive value short-circuits later lookups, so a width
     * measured once is reused even if the display changes.
     */
    public static int cachedScreenWidth;
    public static float cachedDensity;


    public static int getStatusBarHeightSafe(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(context) : 0;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            // A null context returns the default without caching it, so a later call with a
            // context still measures the display.
            return 1080;
        }

        int screenWidth = cachedScreenWidth;
        if (screenWidth > 0) {
            return screenWidth;
        }

        // Falls back to 1080 when the display cannot be queried
        screenWidth = 1080;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        }

        cachedScreenWidth = screenWidth;
        return screenWidth;
    }


    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero means the framework dimension was not found, so the height stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * getDensity());
    }

    public static float getDensity(Context context) {
        float density = cachedDensity;
        if (density > 0) {
            return density;
        }

        // densityDpi is divided by the 160 dpi baseline. A 480 dpi screen gives 3.0, so dpToPx(16)
        // rounds to 48.
        density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        cachedDensity = density;
        return density;
    }

    public static float getDensity() {
        float density = cachedDensity;
        if (density > 0) {
            return density;
        }


        // Shares cachedDensity with getDensity(Context), so whichever runs first fixes the value
        // for both.
        density = HSApplication.getContext().getResources().getDisplayMetrics().densityDpi / 160.0f;
        cachedDensity = density;
        return density;
    }


}

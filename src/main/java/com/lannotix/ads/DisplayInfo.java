/*
 * Reads screen size and density from a Context into shared static fields and formats them as one
 * string. Each loader swallows any Throwable, so a failed read leaves its fields at their previous
 * values, or at 0 if they were never set.
 */
package com.lannotix.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayInfo {
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    public static int densityDpi = 0;

    public static void loadXyDpi(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            metrics = context.getResources().getDisplayMetrics();
            float dpiX = metrics.xdpi;
            float dpiY = metrics.ydpi;
        } catch (Throwable t) {
        }
    }
    public static void loadScreenSize(Context context) {
        try {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            Point size = new Point();
            // API 17 and above reports the full real display size, API 13 to 16 uses getSize, and
            // older versions read the width and height directly.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else if (Build.VERSION.SDK_INT < 13) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            } else {
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            }
        } catch (Throwable t) {
        }
    }

    public static void loadDensity(Context context) {
        // A null context returns early and leaves densityDpi unchanged.
        if (null == context)
            return;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            metrics = context.getResources().getDisplayMetrics();
            float d = metrics.density;
            densityDpi = metrics.densityDpi;
        } catch (Throwable t) {
        }
    }

    /**
     * Loads the values and then joins them, for example densityDpi 480 on a 1080 by 2400 screen
     * gives "480[<!>]1080*2400[<!>]".
     */
    public static String describe(Context activity) {
        try {
            loadScreenSize(activity);
            loadDensity(activity);
            loadXyDpi(activity);
        } catch (Throwable t) {
        }
        return "" + densityDpi + "[<!>]" + screenWidth + "*" + screenHeight + "[<!>]";
    }

}

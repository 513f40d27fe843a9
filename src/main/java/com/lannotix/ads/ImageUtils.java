/*
 * Helpers for bitmap memory size, requested dimensions and main-thread checks.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;
import android.os.Looper;

public final class ImageUtils {

    public static int getBitmapByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Each dimension must be above 0 or Integer.MIN_VALUE, which stands for the original size.
     */
    public static boolean isValidDimensions(int width, int height) {
        // (100, Integer.MIN_VALUE) is valid; (0, 100) and (-1, 5) are not.
        return (width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE);
    }

    public static void assertMainThread() {
        // On a thread without a looper, myLooper is null, so that thread fails the check as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}

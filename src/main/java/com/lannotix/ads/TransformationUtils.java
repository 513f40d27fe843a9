/*
 * Bitmap helper that shrinks or enlarges an image to fit a box without changing its shape.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

public final class TransformationUtils {

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits in width by
     * height. A bitmap that already has that size is returned as it is.
     */
    public static Bitmap fitCenter(Bitmap toFit, BitmapPool pool, int width, int height) {
        // The smaller ratio wins so that both sides fit: 400x200 into 100x100 gives min(0.25, 0.5)
        // = 0.25 and a 100x50 result, while a factor above 1 enlarges.
        float factor = Math.min((float) width / toFit.getWidth(), (float) height / toFit.getHeight());
        int targetWidth = Math.round(factor * toFit.getWidth());
        int targetHeight = Math.round(factor * toFit.getHeight());
        if (targetWidth == toFit.getWidth() && targetHeight == toFit.getHeight()) {
            return toFit;
        }
        // Filtering is on for smoother scaling, and a new bitmap is returned while the input is
        // left as it is.
        return Bitmap.createScaledBitmap(toFit, targetWidth, targetHeight, true);
    }
}

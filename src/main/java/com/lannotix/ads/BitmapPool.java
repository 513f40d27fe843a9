/*
 * Receives bitmaps through put so that they can be reused.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

/**
 * Takes bitmaps back for reuse.
 */
public interface BitmapPool {
    void put(Bitmap bitmap);
}

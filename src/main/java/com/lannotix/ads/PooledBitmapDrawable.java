package com.lannotix.ads;

import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable whose bitmap comes from a BitmapPool.
 */
public class PooledBitmapDrawable extends BitmapDrawable {
}

package com.lannotix.ads;

import android.graphics.Bitmap;

/**
 * Encoder for bitmaps.
 */
public class BitmapEncoder implements ResourceEncoder<Bitmap> {
}

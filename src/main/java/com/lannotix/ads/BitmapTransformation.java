/*
 * Base for bitmap transformations: it keeps the pool it was built with, transform also receives a
 * pool and the target size, and getId names the transformation.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

/**
 * Transformation of bitmaps, given the pool to take and return bitmaps from.
 */
public abstract class BitmapTransformation implements ResourceTransformation<Bitmap> {
    public final BitmapPool bitmapPool;

    public BitmapTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public abstract String getId();

    public abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}

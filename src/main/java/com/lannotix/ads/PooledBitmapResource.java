/*
 * Holds one bitmap and the pool it belongs to; get returns the bitmap, getSize asks ImageUtils for
 * its byte size, and recycle hands it to the pool.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

/**
 * Bitmap resource that goes back to the pool when recycled.
 */
public class PooledBitmapResource implements Resource<Bitmap> {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public PooledBitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int getSize() {
        return ImageUtils.getBitmapByteSize(bitmap);
    }

    @Override
    public void recycle() {
        // The reference is kept after recycle, so get still returns the object the pool now holds.
        bitmapPool.put(bitmap);
    }
}

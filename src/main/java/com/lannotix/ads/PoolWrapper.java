/*
 * Wraps a pooled bitmap drawable so its size is the bitmap's byte count and recycling puts the
 * bitmap back into the pool.
 */
package com.lannotix.ads;

public class PoolWrapper extends DrawableHolder<PooledBitmapDrawable> {
    public final BitmapPool pool;
    
    public PoolWrapper(PooledBitmapDrawable bitmapDrawable, BitmapPool pool) {
        super(bitmapDrawable);
        this.pool = pool;
    }

    @Override
    public int getSize() {
        return ImageUtils.getBitmapByteSize(drawable.getBitmap());
    }

    @Override
    public void recycle() {
        pool.put(drawable.getBitmap());
    }
}

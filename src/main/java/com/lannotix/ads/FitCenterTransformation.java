/*
 * Scales bitmaps to fit the requested width and height by delegating to
 * TransformationUtils.fitCenter with the given pool, and identifies itself with a fixed string
 * from getId.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

public class FitCenterTransformation extends BitmapTransformation {
    public FitCenterTransformation(BitmapPool pool) {
        super(pool);
    }

    @Override
    public String getId() {
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
    }
}

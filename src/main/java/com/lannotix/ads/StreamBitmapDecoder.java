/*
 * Turns an InputStream into a Bitmap with BitmapFactory's default decoding. It wraps the result
 * together with bitmapPool in a PooledBitmapResource.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a stream into a bitmap that goes back to the pool when recycled.
 */
public class StreamBitmapDecoder implements Fetcher<InputStream, Bitmap> {
    public final BitmapPool bitmapPool;
    public final DecodeFormat decodeFormat;

    public StreamBitmapDecoder(BitmapPool bitmapPool, DecodeFormat decodeFormat) {
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    @Override
    public Resource<Bitmap> fetch(InputStream source, int width, int height, boolean breakOnException) {
        Bitmap bitmap = BitmapFactory.decodeStream(source);
        // Null instead of a resource when the stream holds no decodable image.
        return bitmap != null ? new PooledBitmapResource(bitmap, bitmapPool) : null;
    }

    @Override
    public String getId() {
        // A fixed id, the same for every instance whatever its pool or format.
        return "StreamBitmapDecoder";
    }
}

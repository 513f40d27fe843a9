package com.lannotix.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loader that builds view targets for request builders and holds their load engine.
 */
public abstract class ImageLoader {

    /**
     * Bitmap cache keyed by URL.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        String getImageUrl(String url, int width, int height, ImageView.ScaleType scaleType);
    }

    public abstract <R> ImageTarget<R> buildImageViewTarget(ImageView view, Class<R> transcodeClass);

    public abstract Object getEngine();
}

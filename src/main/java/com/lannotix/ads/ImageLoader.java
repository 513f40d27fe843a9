/*
 * Base for image loaders: with hands loading to Glide, while subclasses supply view targets and
 * the load engine.
 */
package com.lannotix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loader that builds view targets for request builders and holds their load engine.
 */
public abstract class ImageLoader {

    /**
     * Loads images for the own ad views: with(context).load(url or resource id).into(view), by Glide.
     */
    public static RequestManager with(Context context) {
        // Glide.with(context) ties the returned manager's requests to that context's lifecycle.
        return Glide.with(context);
    }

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

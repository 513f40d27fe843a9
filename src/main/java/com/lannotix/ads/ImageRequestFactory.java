/*
 * Stands in the request path of a RequestBuilder, but every call to obtain throws without looking
 * at its arguments.
 */
package com.lannotix.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Obtains the request a RequestBuilder runs.
 */
public final class ImageRequestFactory {

    /**
     * This copy has no request engine, so no request can be obtained.
     */
    public static ImageRequest obtain(MutableImageLoadProvider<?, ?, ?, ?> loadProvider, Object model,
                                      RequestSignature signature, Context context, LoadPriority priority,
                                      ImageTarget<?> target, float sizeMultiplier, Drawable placeholderDrawable,
                                      int placeholderResId, Drawable errorDrawable, int errorResId,
                                      Drawable fallbackDrawable, int fallbackResId, ModelLoader<?, ?> modelLoader,
                                      RequestCoordinator requestCoordinator, Object engine,
                                      ResourceTransformation<?> transformation, Class<?> transcodeClass,
                                      boolean animationEnabled, AnimationFactory<?> animationFactory,
                                      int overrideWidth, int overrideHeight, CacheStrategy diskCacheStrategy,
                                      boolean diskCacheEnabled) {
        // Thrown unconditionally, so any caller reaching obtain fails here regardless of what it
        // passes.
        throw new UnsupportedOperationException("No request engine");
    }
}

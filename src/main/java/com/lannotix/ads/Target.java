/*
 * Receives an image load's lifecycle: start with a placeholder, ready resource, failure, clearing,
 * plus size lookup and the current request.
 */
package com.lannotix.ads;

import android.graphics.drawable.Drawable;

public interface Target<R> extends LoadLifecycleListener {

    void onResourceReady(R resource, BuildResult<? super R> result);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);

    void getSize(SizeCallback cb);

    void setRequest(ImageRequest request);

    ImageRequest getRequest();

}

/*
 * Draws one placeholder frame on a TextureView's surface as soon as it becomes available. It wraps
 * the SurfaceTexture in a temporary Surface, locks a canvas, lets the injected
 * PlaceholderDrawListener paint it, then posts the canvas and releases the Surface. The
 * size-change and update callbacks do nothing, so the placeholder is drawn once for each
 * availability event.
 */
package com.lannotix.ads;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import pl.droidsonroids.gif.GifTextureView;

/**
 * SurfaceTexture 可用时绘制一次占位图.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GifSurfaceListener implements TextureView.SurfaceTextureListener {

    public final GifTextureView.PlaceholderDrawListener frameCallback;

    public GifSurfaceListener(GifTextureView.PlaceholderDrawListener playedCallback) {
        frameCallback = playedCallback;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface canvasSurface = new Surface(surface);

        // A null dirty rectangle locks the whole surface, so the listener may paint every pixel.
        Canvas canvas = canvasSurface.lockCanvas(null);
        frameCallback.onDrawPlaceholder(canvas);

        // Posting must come before release so the drawn placeholder reaches the screen. Release
        // frees only this wrapper Surface, not the SurfaceTexture it was built from.
        canvasSurface.unlockCanvasAndPost(canvas);
        canvasSurface.release();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture on destroy, so
        // whoever holds it must release it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}

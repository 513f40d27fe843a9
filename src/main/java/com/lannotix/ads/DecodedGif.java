/*
 * Exposes a decoded GIF's frame count and a bitmap of its first frame.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

/**
 * A decoded GIF.
 */
public interface DecodedGif {
    int getFrameCount();

    Bitmap getFirstFrame();
}

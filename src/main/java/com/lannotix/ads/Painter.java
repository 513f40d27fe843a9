/*
 * Contract for drawing onto a Canvas with a Paint and background Bitmap, within bounds given
 * through setBounds.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Painter {
    void draw(Canvas canvas, Paint paint, Bitmap backgroundTexture);
    void setBounds(Rect boardBound);
}

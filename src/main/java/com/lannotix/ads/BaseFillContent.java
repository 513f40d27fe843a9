/*
 * Holds the animated opacity, width, dash pattern and dash offset of a stroke together with a
 * paint set up at construction. The paint's style, cap, join and miter limit are fixed in the
 * constructor, while the animatable values are held for subclasses to use.
 */
package com.lannotix.ads;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Stroke-painted content of a layer. Its paint is set up with the given cap, join and miter
 * limit. It holds no path, so it draws nothing and its bounds are empty.
 */
public abstract class BaseFillContent implements BaseShape {
    /**
     * Anti-aliasing is on from creation, so stroke edges are smoothed.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final LottieDrawable lottieDrawable;
    public final BaseLayer layer;
    public final AnimatableIntegerValue opacity;
    public final AnimatableFloatValue width;
    public final List<AnimatableFloatValue> dashPattern;
    public final AnimatableFloatValue dashOffset;

    public BaseFillContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap, Paint.Join join,
                           float miterLimit, AnimatableIntegerValue opacity, AnimatableFloatValue width,
                           List<AnimatableFloatValue> dashPattern, AnimatableFloatValue dashOffset) {
        this.lottieDrawable = lottieDrawable;
        this.layer = layer;
        this.opacity = opacity;
        this.width = width;
        this.dashPattern = dashPattern;
        this.dashOffset = dashOffset;
        // STROKE style paints only outlines, which is what makes the cap, join and miter settings
        // take effect.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        // The miter limit bounds how far a sharp corner may extend before the join is drawn
        // beveled.
        paint.setStrokeMiter(miterLimit);
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }

    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        // Reports an empty rect at the origin whatever the matrix, so bounds merged from this
        // content add nothing.
        outBounds.set(0, 0, 0, 0);
    }
}

/*
 * Fills a stroke with a linear or radial gradient whose colors, start point and end point are
 * keyframe animations. The constructor creates the three animations, registers this object as
 * their update listener and adds them to the layer. On each draw, the stroke bounds are written
 * into gradientRect. A shader is then taken from the matching cache or built, and set on the
 * inherited paint, and the base class draws the stroke. Cache keys come from computeCacheKey,
 * which quantizes the progress of the three animations.
 */
package com.lannotix.ads;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

public class GradientFillContent extends BaseFillContent {
    /**
     * Shaders are stored under the computeCacheKey value widened to long. Linear and radial
     * shaders use separate caches, and this class only adds entries.
     */
    public final LongSparseArray<LinearGradient> linearCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialCache = new LongSparseArray<>();
    /**
     * Scratch bounds reused on every draw. draw refills them before any lookup, and the builders
     * read them only when the cache has no entry.
     */
    public final RectF gradientRect = new RectF();

    public final String name;
    public final int cacheSize;
    public final GradientType gradientType;
    public final BaseKeyframeAnimation<GradientColor, GradientColor> colorStops;
    public final BaseKeyframeAnimation<PointF, PointF> startPoint;
    public final BaseKeyframeAnimation<PointF, PointF> endPoint;


    public GradientFillContent(LottieDrawable lottieDrawable, BaseLayer layer, GradientStroke layerModel) {
        super(lottieDrawable, layer, layerModel.getCapType().toPaintCap(), layerModel.getJoinType().toPaintJoin(), layerModel.getMiterLimit(), layerModel.getOpacity(), layerModel.getWidth(), layerModel.getLineDashPattern(), layerModel.getDashOffset());
        this.name = layerModel.getName();
        this.gradientType = layerModel.getType();
        // computeCacheKey multiplies each animation's getProgress() by this and rounds it. Values
        // closer than 1/cacheSize therefore share a cached shader.
        this.cacheSize = (int) (lottieDrawable.getComposition().aUx() / 32f);
        this.colorStops = layerModel.getGradientColor().createAnimation();
        this.colorStops.addUpdateListener(this);
        layer.addAnimation(this.colorStops);

        this.startPoint = layerModel.getStartPoint().createAnimation();
        this.startPoint.addUpdateListener(this);
        layer.addAnimation(this.startPoint);

        this.endPoint = layerModel.getEndPoint().createAnimation();
        this.endPoint.addUpdateListener(this);
        layer.addAnimation(this.endPoint);
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the cached shader for the current progress key. On a miss it builds one from the
     * current animated values and stores it. The start and end points are offsets from the center
     * of gradientRect, truncated to whole pixels. For example, with left 0 and width 100 the
     * center x is 50, so a start.x of -20 gives 30.
     */
    public final LinearGradient getLinearGradient() {
        int hash = computeCacheKey();
        long hash2 = hash;
        LinearGradient cached = this.linearCache.get(hash2);
        if (cached != null) {
            return cached;
        }
        PointF start = this.startPoint.getValue();
        PointF end = this.endPoint.getValue();
        GradientColor grad = this.colorStops.getValue();
        int[] colors = grad.getColors();
        float[] positions = grad.getPositions();

        LinearGradient gradient = new LinearGradient((int) (this.gradientRect.left + (this.gradientRect.width() / 2f) + start.x), (int) (this.gradientRect.top + (this.gradientRect.height() / 2f) + start.y), (int) (this.gradientRect.left + (this.gradientRect.width() / 2f) + end.x), (int) (this.gradientRect.top + (this.gradientRect.height() / 2f) + end.y), colors, positions, Shader.TileMode.CLAMP);
        this.linearCache.put(hash2, gradient);
        return gradient;
    }


    /**
     * Rounds each animation's progress times cacheSize, then folds the non-zero results into a
     * product with factor 31, starting from 17. Example with cacheSize 10 and progresses 0.5, 1.0
     * and 0: the rounded values are 5, 10 and 0. That gives hash = 17*31*5 = 2635, then 2635*310 =
     * 816850, and the zero color value is skipped. If cacheSize is 0, every rounded value is 0 and
     * the key is always 17.
     */
    public final int computeCacheKey() {
        int startRound = Math.round(this.startPoint.getProgress() * this.cacheSize);
        int endRound = Math.round(this.endPoint.getProgress() * this.cacheSize);
        int colorRound = Math.round(this.colorStops.getProgress() * this.cacheSize);
        int hash = 17;
        if (startRound != 0) {
            hash = 17 * 31 * startRound;
        }
        if (endRound != 0) {
            hash *= 31 * endRound;
        }
        if (colorRound != 0) {
            return hash * 31 * colorRound;
        }
        return hash;
    }

    /**
     * Uses the same lookup as getLinearGradient. Here the start point is the center and the radius
     * is the distance to the end point: offsets (0,0) and (30,40) from the center give a radius of
     * 50. RadialGradient rejects a radius of 0, so the two points must differ after truncation.
     */
    public final RadialGradient getRadialGradient() {
        int hash = computeCacheKey();
        long hash2 = hash;
        RadialGradient cached = this.radialCache.get(hash2);
        if (cached != null) {
            return cached;
        }
        PointF start = this.startPoint.getValue();
        PointF end = this.endPoint.getValue();
        GradientColor grad = this.colorStops.getValue();
        int[] colors = grad.getColors();
        float[] positions = grad.getPositions();
        int x0 = (int) (this.gradientRect.left + (this.gradientRect.width() / 2.0f) + start.x);
        int y0 = (int) (this.gradientRect.top + (this.gradientRect.height() / 2.0f) + start.y);

        int x1 = (int) (this.gradientRect.left + (this.gradientRect.width() / 2.0f) + end.x);
        int y1 = (int) (this.gradientRect.top + (this.gradientRect.height() / 2.0f) + end.y);

        float radius = (float) Math.hypot(x1 - x0, y1 - y0);
        RadialGradient gradient = new RadialGradient(x0, y0, radius, colors, positions, Shader.TileMode.CLAMP);
        this.radialCache.put(hash2, gradient);
        return gradient;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The bounds must be refreshed before the shader is fetched, because a cache miss builds
        // the shader from gradientRect.
        getBounds(this.gradientRect, parentMatrix);
        // Any gradient type other than Linear is drawn as radial.
        if (this.gradientType == GradientType.Linear) {
            this.paint.setShader(getLinearGradient());
        } else {
            this.paint.setShader(getRadialGradient());
        }
        // The base class draws the stroke with the paint, which now carries the shader.
        super.draw(canvas, parentMatrix, parentAlpha);
    }


}

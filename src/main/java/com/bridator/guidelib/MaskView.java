/*
 * Draws a full-size mask with a hole cut at a padded target rect, and places child views relative
 * to that hole. The setters only store values and call neither invalidate nor requestLayout, so
 * they take effect at the next layout or draw. onLayout places each child against getHighlight
 * using its LayoutParams anchor and fit. onDraw fills an even-odd path made of the whole view plus
 * the hole shape.
 */
package com.bridator.guidelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-size layer filled with the mask colour except over the highlight. Its children are laid
 * out around the highlight by their LayoutParams.
 */
public class MaskView extends ViewGroup {
    public static final int CIRCLE = 0, ROUND_RECT = 1;
    /** The side of the highlight a child sits on (OVER: on the highlight itself). */
    public static final int ANCHOR_LEFT = 1, ANCHOR_TOP = 2, ANCHOR_RIGHT = 3, ANCHOR_BOTTOM = 4, ANCHOR_OVER = 5;
    /** How a child is aligned along that side. */
    public static final int FIT_START = 16, FIT_CENTER = 32, FIT_END = 48;

    /**
     * Empty until setTarget is called; an empty rect means there is no highlight.
     */
    private final Rect target = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * color goes straight to Paint.setColor as a colour value, and alpha then replaces that
     * colour's alpha.
     */
    private int color, alpha = 255, corner, style = ROUND_RECT;
    private int padAll, padLeft, padTop, padRight, padBottom;
    private boolean overlayTarget;

    public MaskView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; this flag makes the mask draw.
        setWillNotDraw(false);
        // Children such as a bobbing hint may move outside their bounds.
        setClipChildren(false);
        // Focus, so the back key reaches the key listener.
        setFocusableInTouchMode(true);
    }

    public void setMaskColor(int color) { this.color = color; }
    public void setMaskAlpha(int alpha) { this.alpha = alpha; }
    public void setCorner(int corner) { this.corner = corner; }
    public void setStyle(int style) { this.style = style; }
    public void setHighlightPadding(int padding) { this.padAll = padding; }
    public void setHighlightPaddingLeft(int padding) { this.padLeft = padding; }
    public void setHighlightPaddingTop(int padding) { this.padTop = padding; }
    public void setHighlightPaddingRight(int padding) { this.padRight = padding; }
    public void setHighlightPaddingBottom(int padding) { this.padBottom = padding; }
    public void setOverlayTarget(boolean overlayTarget) { this.overlayTarget = overlayTarget; }

    /** Sets the target's rect, in this view's coordinates. */
    public void setTarget(Rect target) { this.target.set(target); }

    /** The highlight: the target's rect grown by the padding. Empty when no target was set. */
    public RectF getHighlight() {
        // Rect.isEmpty is true when the width or height is zero or less, so such a target gives no
        // hole.
        if (target.isEmpty()) return new RectF();
        // For example, a target (100, 200, 300, 260) with padAll 8 and padLeft 4 gives (88, 192,
        // 308, 268).
        return new RectF(target.left - padAll - padLeft, target.top - padAll - padTop,
                target.right + padAll + padRight, target.bottom + padAll + padBottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        // Children get the same specs, so wrap-content children can grow to the full size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF hole = getHighlight();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Both axes are first aligned within the hole, and the anchor below then overrides one
            // axis. For example, hole left 88, right 308 and a 100 px wide centred child give x =
            // (88 + 308 - 100) / 2 = 148. With no target the hole is all zeros, so children centre
            // around the origin.
            float x = align(hole.left, hole.right, w, lp.fit), y = align(hole.top, hole.bottom, h, lp.fit);
            // LEFT puts the child's right edge on the hole's left edge and keeps y aligned.
            // ANCHOR_OVER matches no branch and stays aligned inside the hole.
            if (lp.anchor == ANCHOR_LEFT) x = hole.left - w;
            else if (lp.anchor == ANCHOR_TOP) y = hole.top - h;
            else if (lp.anchor == ANCHOR_RIGHT) x = hole.right;
            else if (lp.anchor == ANCHOR_BOTTOM) y = hole.bottom;
            // Offsets are in dp; for example, offsetX 10 at density 2 moves the child 20 px.
            x += lp.offsetX * density;
            y += lp.offsetY * density;
            // The float-to-int casts truncate toward zero.
            child.layout((int) x, (int) y, (int) x + w, (int) y + h);
        }
    }

    private static float align(float start, float end, int size, int fit) {
        if (fit == FIT_START) return start;
        if (fit == FIT_END) return end - size;
        // Any fit other than FIT_START or FIT_END, FIT_CENTER included, centres.
        return (start + end - size) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Even-odd fill leaves the area where the hole overlaps the full rect unpainted, which
        // cuts the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        RectF hole = getHighlight();
        // With overlayTarget set or no target, only the full rect is added and the whole view is
        // filled.
        if (!overlayTarget && !hole.isEmpty()) {
            if (style == CIRCLE) {
                // The radius is half the larger side, so the circle covers the whole rect; for
                // example, a 220 x 76 hole gets radius 110.
                path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
            } else {
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
        }
        paint.setColor(color);
        // Set after setColor because setColor replaces the paint's alpha.
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
    }

    /** Where a child sits: anchor (ANCHOR_*), fit (FIT_*) and an offset in dp. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * By default a child sits over the highlight, centred, with no offset.
         */
        public int anchor = ANCHOR_OVER, fit = FIT_CENTER, offsetX, offsetY;

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }
    }
}

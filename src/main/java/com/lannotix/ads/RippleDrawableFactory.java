/*
 * Builds ripple backgrounds for pressed states. Each overload fills in defaults and forwards to
 * the last one. That one makes a rectangular GradientDrawable with a fill color, optional uniform
 * or per-corner radii and an optional stroke. It then wraps it in a RippleDrawable on Lollipop and
 * later, or in a CompatDrawable below that.
 */
package com.lannotix.ads;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.kursk.idle.cn.R;

public class RippleDrawableFactory {

    /**
     * 使用默认的水波纹颜色
     */
    public static Drawable createRippleDrawable(int backgroundNormalColor, float radius, boolean roundedRippleBorder) {
        // The color comes from app resources through the HSApplication context; isLowAPIRound is
        // passed as false, so older devices get the CompatDrawable without a ripple color.
        int normalRippleColor = HSApplication.getContext().getResources().getColor(R.color.ripples_ripple_color);

        return createRippleDrawable(backgroundNormalColor, normalRippleColor, radius, false, roundedRippleBorder);
    }

    /**
     * @param radius 四角的半径
     */
    public static Drawable createRippleDrawable(int backgroundNormalColor, int rippleColor, float radius, boolean isLowAPIRound, boolean roundedRippleBorder) {
        // Passes null corners so only the uniform radius shapes the background.
        return createRippleDrawable(backgroundNormalColor, rippleColor, radius, null, isLowAPIRound, roundedRippleBorder);
    }

    /**
     * @param backgroundNormalColor Background Color
     */
    public static Drawable createRippleDrawable(int backgroundNormalColor, int rippleColor, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius, boolean isLowAPIRound, boolean roundedRippleBorder) {
        // GradientDrawable takes an x and y radius for each corner, clockwise from top-left, so
        // each value is written twice; for example 8, 0, 0, 0 rounds only the top-left corner.
        float[] cornerRadii = new float[8];
        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;

        // The uniform radius is 0 here, so only the array shapes the corners.
        return createRippleDrawable(backgroundNormalColor, rippleColor, 0, cornerRadii, isLowAPIRound, roundedRippleBorder);
    }

    /**
     * @param backgroundNormalColor Background Color
     */
    public static Drawable createRippleDrawable(int backgroundNormalColor, int rippleColor, float backgroundRadius, float[] backgroundCorners, boolean isLowAPIRound, boolean roundedRippleBorder) {
        // Stroke width 0 means no border is drawn.
        return createRippleDrawable(backgroundNormalColor, rippleColor, 0, 0, backgroundRadius, backgroundCorners, isLowAPIRound, roundedRippleBorder);
    }

    /**
     * @param backgroundNormalColor Background Color
     */
    public static Drawable createRippleDrawable(int backgroundNormalColor, int rippleColor, int strokeWidth, int strokeColor, float backgroundRadius, float[] backgroundCorners, boolean isLowAPIRound, boolean roundedRippleBorder) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(backgroundNormalColor);
        // A zero radius is skipped, leaving square corners unless corner radii follow.
        if (backgroundRadius != 0) {
            backgroundDrawable.setCornerRadius(backgroundRadius);
        }

        // Applied after the uniform radius, so per-corner radii win when both are given.
        if (backgroundCorners != null) {
            backgroundDrawable.setCornerRadii(backgroundCorners);
        }

        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // The stroke color only matters when the width is positive.
        if (strokeWidth > 0) {
            backgroundDrawable.setStroke(strokeWidth, strokeColor);
        }

        // Without roundedRippleBorder the ripple is masked by a plain rectangle, so it fills the
        // bounds instead of following the rounded corners.
        Drawable mask = null;
        if (!roundedRippleBorder) {
            mask = new ColorDrawable(Color.WHITE);
        }

        // RippleDrawable exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), backgroundDrawable, mask);
        } else {
            // isLowAPIRound picks the CompatDrawable constructor that takes the ripple color; the
            // other one does not use rippleColor.
            if (isLowAPIRound) {
                return new CompatDrawable(backgroundDrawable, rippleColor);
            } else {
                return new CompatDrawable(backgroundDrawable);
            }
        }
    }

}

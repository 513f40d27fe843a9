/*
 * Holds an immutable pair of scale factors, one for each axis.
 */
package com.lannotix.ads;

/**
 * Scale on the x and y axes.
 */
public class ScaleValue {
    public final float scaleX;
    public final float scaleY;

    public ScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}

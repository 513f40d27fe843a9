/*
 * Gives scales parsed from points the ScaleValue shape, adding no behaviour.
 */
package com.lannotix.ads;

/**
 * Scale on the x and y axes, as parsed from a point.
 */
public class ScaleXY extends ScaleValue {
    public ScaleXY(float scaleX, float scaleY) {
        super(scaleX, scaleY);
    }
}

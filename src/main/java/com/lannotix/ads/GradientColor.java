/*
 * Gradient stops as two arrays: the colors and their matching positions.
 */
package com.lannotix.ads;

/**
 * Gradient stops: getColors gives the colors and getPositions their positions.
 */
public interface GradientColor {
    int[] getColors();

    float[] getPositions();
}

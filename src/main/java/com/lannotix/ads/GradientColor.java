package com.lannotix.ads;

/**
 * Gradient stops: aux gives the colors and Aux their positions.
 */
public interface GradientColor {
    int[] aux();

    float[] Aux();
}

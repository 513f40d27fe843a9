/*
 * Lists the two gradient kinds, linear and radial.
 */
package com.lannotix.ads;

public enum GradientType {
    Linear,
    Radial;

    GradientType() {
    }
}

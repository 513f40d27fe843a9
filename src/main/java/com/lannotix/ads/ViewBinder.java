package com.lannotix.ads;

/**
 * The screen a WheelController works for.
 */
public interface ViewBinder {
}

/*
 * Callback that receives the wall-clock time in milliseconds at each tick.
 */
package com.lannotix.ads;

/**
 * Hears the time ticks of a TimeTickService.
 */
public interface TimeTickListener {
    void onTick(long now);
}

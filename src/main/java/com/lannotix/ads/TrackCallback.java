/*
 * One-method callback that is told whether a tracking call succeeded.
 */
package com.lannotix.ads;

public interface TrackCallback {
    void onResult(boolean success);
}

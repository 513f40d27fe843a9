/*
 * Receives a progress update as a single int value.
 */
package com.lannotix.ads;

public interface ProgressCallback {
    void onProgress(int progress);
}

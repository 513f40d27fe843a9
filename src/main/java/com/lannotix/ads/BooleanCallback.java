/*
 * One-method callback that delivers a single boolean result to its caller.
 */
package com.lannotix.ads;

public interface BooleanCallback {
    /**
     * Boolean result callback.
     *
     * @param result Boolean result.
     */
    void onResult(boolean result);
}

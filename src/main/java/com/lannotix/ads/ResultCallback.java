/*
 * Receives the outcome of an operation: plain success, or an ApiError on failure.
 */
package com.lannotix.ads;

public interface ResultCallback {
    void onSuccess();

    void onFailure(ApiError error);
}

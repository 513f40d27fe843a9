/*
 * Receives the outcome of a load: onAdLoaded on success, onAdFailed on failure.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;

/**
 * Both callbacks get a non-null DataResult, on success and failure alike.
 */
public interface DataResultListener {

    void onAdLoaded(@NonNull DataResult dataResult);

    void onAdFailed(@NonNull DataResult dataResult);
}

/*
 * Gives a running load one operation, cancel, for stopping it.
 */
package com.lannotix.ads;

/**
 * A load that can be canceled.
 */
public interface AdLoaderCancelable {
    void cancel();
}

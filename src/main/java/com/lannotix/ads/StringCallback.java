/*
 * Receives a single string result through onResult.
 */
package com.lannotix.ads;

public interface StringCallback {
    void onResult(String value);
}

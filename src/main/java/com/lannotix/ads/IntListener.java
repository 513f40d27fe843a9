/*
 * Callback interface that receives a single int value through onValue.
 */
package com.lannotix.ads;

public interface IntListener {
    void onValue(int value);
}

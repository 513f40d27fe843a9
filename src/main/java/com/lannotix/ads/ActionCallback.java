/*
 * A single action with no arguments and no result, run through run().
 */
package com.lannotix.ads;

public interface ActionCallback {
    void run();
}

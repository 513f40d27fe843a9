/*
 * One action that runs when execute is called, with no arguments and no result.
 */
package com.lannotix.ads;

/**
 * A request that activates something when executed.
 */
public interface ActivationRequest {
    void execute();
}

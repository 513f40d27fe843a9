/*
 * Has one method, so it can be given as a lambda.
 */
package com.lannotix.ads;

/**
 * Work that is waiting and can be called off.
 */
public interface PendingTask {
    void cancel();
}

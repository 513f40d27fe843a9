package com.lannotix.ads;

/**
 * Marks a type that follows the lifecycle of a load.
 */
public interface LoadLifecycleListener {
}

package com.lannotix.ads;

/**
 * Marks a listener kept by AppLifecycle.
 */
public interface LifecycleListener {
}

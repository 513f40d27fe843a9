package com.lannotix.ads;

/**
 * Callback of a BaseTask.
 */
public interface TaskCallback {
}

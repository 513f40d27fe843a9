package com.lannotix.ads;

/**
 * Listener of a BaseTask.
 */
public interface TaskListener {
}

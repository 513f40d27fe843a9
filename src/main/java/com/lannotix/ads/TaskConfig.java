package com.lannotix.ads;

/**
 * Configuration of a BaseTask.
 */
public class TaskConfig {
}

package com.lannotix.ads;

/**
 * A node of a task graph, which a CountingTask can wait on.
 */
public class TaskNode {
}

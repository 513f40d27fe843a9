/*
 * Lists the lifecycle states a task can report: not started, running, or one of three outcomes.
 */
package com.lannotix.ads;

public enum TaskState {
    INIT, RUNNING, SUCCESS, FAILED, CANCELED
}

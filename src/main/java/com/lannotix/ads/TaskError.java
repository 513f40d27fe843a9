/*
 * Carries a failed HttpTask's error code and message, both fixed at construction.
 */
package com.lannotix.ads;

/**
 * Why an HttpTask failed: a code and a message.
 */
public class TaskError {
    public final int code;
    public final String message;

    public TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

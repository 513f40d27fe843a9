/*
 * Carries the code and message of a failed request as public final fields set once.
 */
package com.lannotix.ads;

/**
 * Why a RequestTask failed: a code and a message.
 */
public class HttpError {
    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * An immutable request failure whose code and message also appear in toString, e.g.
 * ApiError{code=-1, message=timeout}.
 */
package com.lannotix.ads;

/**
 * A failed request: the HTTP status code (or -1 when there was none) and a message.
 */
public class ApiError {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", message=" + message + "}";
    }
}

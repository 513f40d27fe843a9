/*
 * Immutable code and message pair; the code is exposed through getCode, the message only through
 * toString.
 */
package com.lannotix.ads;

/**
 * Why an HTTP request failed, or what its answer said: a code and a message.
 */
public class HttpResult {
    private final int code;
    private final String message;

    public HttpResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // new HttpResult(404, "Not Found") prints "404: Not Found"; a null message prints as
        // "null".
        return code + ": " + message;
    }
}

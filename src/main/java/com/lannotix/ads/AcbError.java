/*
 * An immutable value of a numeric code and a message; getDescription and getMessage return the
 * same text.
 */
package com.lannotix.ads;

/**
 * An ads SDK error: a code and a message.
 */
public class AcbError {
    private final int code;
    private final String message;

    public AcbError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return message;
    }

    public String getMessage() {
        return message;
    }
}

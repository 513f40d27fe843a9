/*
 * Represents an HTTP response whose builder starts with no status code.
 */
package com.lannotix.ads;

/**
 * An HTTP response.
 */
public final class Response {

    public static class Builder {
        /**
         * -1 until a status code is set.
         */
        public int code = -1;
    }
}

/*
 * Exposes a response's status, headers and body stream, plus cancel and close.
 */
package com.lannotix.ads;

import java.io.InputStream;

/**
 * An open HTTP response: status, headers and body stream.
 */
public interface Connection {
    InputStream getInputStream();

    int getStatusCode();

    String getHeader(String name);

    void cancel();

    void close();
}

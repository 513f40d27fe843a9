/*
 * Holds one flag saying whether TLS is used. MODERN_TLS and COMPATIBLE_TLS are distinct objects
 * that both carry true, so isTls cannot tell them apart.
 */
package com.lannotix.ads;

import javax.net.ssl.SSLSocket;

/**
 * How a connection is made: with TLS or in cleartext.
 */
public final class ConnectionSpec {
    public static final ConnectionSpec MODERN_TLS = new ConnectionSpec(true);
    public static final ConnectionSpec COMPATIBLE_TLS = new ConnectionSpec(true);

    public final boolean tls;

    public ConnectionSpec(boolean tls) {
        this.tls = tls;
    }

    public boolean isTls() {
        return tls;
    }

    /**
     * The socket keeps the TLS versions and cipher suites it has enabled.
     */
    public void apply(SSLSocket sslSocket, boolean isFallback) {
    }
}

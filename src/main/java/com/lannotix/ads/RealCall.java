/*
 * Immutable record of a client, the request it was made for, and whether it serves a web socket.
 */
package com.lannotix.ads;

import okhttp3.Request;

/**
 * A call of client for originalRequest.
 */
public final class RealCall implements Call {
    public final HttpClient client;
    public final Request originalRequest;
    public final boolean forWebSocket;

    public RealCall(HttpClient client, Request originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
    }

    /**
     * Static factory that does the same as the constructor; every call returns a new instance.
     */
    public static RealCall newRealCall(HttpClient client, Request originalRequest, boolean forWebSocket) {
        return new RealCall(client, originalRequest, forWebSocket);
    }
}

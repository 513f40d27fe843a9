package com.lannotix.ads;

/**
 * Receives the outcome of a request.
 */
public interface RequestCallback {
    /**
     * Called when the request failed.
     */
    void onFailure(Request2 request, Exception e);

    /**
     * Called when a response was returned for the request.
     */
    void onResponse(Request2 request, Response3 response);
}

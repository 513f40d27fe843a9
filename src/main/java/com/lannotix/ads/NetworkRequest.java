/*
 * Describes one network request: URL, headers, method, body and content type, two timeouts, and a
 * retry policy.
 */
package com.lannotix.ads;

import java.util.Map;

public interface NetworkRequest {


    String getUrl();

    Map<String, String> getHeaders();

    String getMethod();

    String getContentType();

    String getBody();

    int getConnectTimeout();

    int getReadTimeout();

    boolean shouldRetry();

    int getMaxRetries();

}

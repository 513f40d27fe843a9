/*
 * An HttpCallback that also receives the status code, headers and body of a response and returns a
 * boolean.
 */
package com.lannotix.ads;

import java.util.List;
import java.util.Map;

public interface ResponseHandler extends HttpCallback {
    
    boolean handleResponse(int responseCode, Map<String, List<String>> headers,
                         Object responseBody);
}

package com.lannotix.ads;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestLineUtil {

    /**
     * Plain HTTP through an HTTP proxy needs the full URL in the request line so the proxy knows
     * the target. HTTPS and direct connections send only the path.
     */
    public static boolean shouldUseAbsoluteUrl(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the request status line, like "GET / HTTP/1.1".
     */
    public static String requestLine(Request request, Proxy.Type proxyType) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.method());
        builder.append(' ');
        if (shouldUseAbsoluteUrl(request, proxyType)) {
            builder.append(request.url());
        } else {
            builder.append(requestPath(request.url()));
        }
        builder.append(" HTTP/1.1");
        return builder.toString();
    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'. Includes the query
     * component if it exists.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // "/search" with query "q=a" gives "/search?q=a"; a null query adds no '?', but an empty
        // one leaves a trailing '?'.
        return (query != null) ? (path + '?' + query) : path;
    }
}

package com.lannotix.ads;

import com.tormerio.commons.connection.httplib.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Wraps an HTTP connection. Requests run asynchronously and report back through an HttpRequest.AUx
 * callback.
 */
public interface HttpConnection {
    String getCookie(String name);

    String getHeader(String name);

    int getIntHeader(String name, int defaultValue);

    Map<String, List<String>> getResponseHeaders();

    void executeAsync(String url, HttpRequest.AUx callback);

    /**
     * Same as executeAsync, but also takes a payload string and a retry count.
     */
    void executeWithRetry(String url, HttpRequest.AUx callback, String payload, int retries);

    void setHeader(String name, String value);

    OutputStream getOutputStream() throws IOException;

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream();

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setInstanceFollowRedirects(boolean followRedirects);

    void setUseCaches(boolean useCaches);

    void setDoInput(boolean doInput);

    void disconnect();

    String getResponseMessage() throws IOException;

    int getResponseCode() throws IOException;
}

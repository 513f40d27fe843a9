package com.lannotix.ads;

import com.tormerio.commons.connection.httplib.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Wraps an HTTP connection, which open sets up for a URL and an HttpRequest.Method request method.
 */
public interface HttpConnection {
    String getCookie(String name);

    String getHeader(String name);

    int getIntHeader(String name, int defaultValue);

    Map<String, List<String>> getResponseHeaders();

    void open(String url, HttpRequest.Method method);

    /**
     * Same as open, but through the HTTP proxy at the given host and port.
     */
    void open(String url, HttpRequest.Method method, String proxyHost, int proxyPort);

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

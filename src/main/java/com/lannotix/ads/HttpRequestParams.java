/*
 * Mutable bag of request settings with defaults: a GET with 10-second connect and read timeouts,
 * no caching, redirects followed and 4096 for both buffers. Callers set fields directly or through
 * the few setters; nothing here checks that upload and download targets are set consistently.
 */
package com.lannotix.ads;

import net.vallara.ads.common.connection.httplib.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * What a PooledHttpTask sends and where its response goes. Timeouts are in milliseconds.
 */
public class HttpRequestParams {
    public final String url;
    /**
     * HttpRequest here comes from net.vallara.ads.common.connection.httplib, not the package
     * HttpTaskParams imports.
     */
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public boolean useCaches = false;
    public boolean followRedirects = true;
    public String userAgent;
    /**
     * Final, so callers add headers to this one instance rather than replacing it.
     */
    public final RequestHeaders headers = new RequestHeaders();
    /**
     * Sent as the URL's query.
     */
    public Map<String, String> queryParams;
    public File uploadFile;
    public InputStream uploadStream;
    public List<UploadPart> parts;
    public int uploadBufferSize = 4096;
    public File downloadFile;
    public OutputStream downloadStream;
    public int downloadBufferSize = 4096;

    public HttpRequestParams(String url) {
        this.url = url;
    }

    public void setMethod(HttpRequest.Method method) {
        this.method = method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * The body is sent as the upload stream of a POST or PUT.
     */
    public void setBody(byte[] body) {
        // Each call replaces uploadStream with a new stream starting at offset 0, and a stream can
        // be read through only once.
        this.uploadStream = new ByteArrayInputStream(body);
    }
}

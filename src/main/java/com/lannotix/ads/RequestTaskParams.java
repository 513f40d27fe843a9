/*
 * Mutable settings for a request: only the URL is fixed. The rest default to GET, 10-second
 * connect and read timeouts, no overall timeout, caches and redirects on, UTF-8, and 4096-byte
 * buffers.
 */
package com.lannotix.ads;

import com.tormerio.commons.connection.httplib.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * What a RequestTask sends and where its response goes. Times are in milliseconds;
 * timeoutMillis 0 means no overall timeout.
 */
public class RequestTaskParams {
    public final String url;
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int timeoutMillis = 0;
    public boolean useCaches = true;
    public boolean allowRedirects = true;
    public String charset = "UTF-8";
    /**
     * Final, so headers are added to this one instance and never replaced.
     */
    public final RequestHeaders headers = new RequestHeaders();
    /**
     * Sent as the URL's query.
     */
    public Map<String, String> formParams;
    public File uploadFile;
    public InputStream uploadStream;
    public List<MultiPartItem> multiParts;
    public int bufferSize = 4096;
    public File downloadFile;
    public OutputStream downloadStream;
    public int readBufferSize = 4096;

    public RequestTaskParams(String url) {
        this.url = url;
    }

    public void setMethod(HttpRequest.Method method) {
        // The only setter; every other setting is changed by assigning its public field.
        this.method = method;
    }
}

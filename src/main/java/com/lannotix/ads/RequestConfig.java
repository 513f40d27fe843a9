/*
 * Mutable settings holder: the URL is fixed at construction, and everything else has a default
 * that can be changed through the public fields or the setters. The defaults are GET, 10-second
 * connect and read timeouts, redirects followed, no cache, UTF-8, and 4096-byte buffers.
 */
package com.lannotix.ads;

import net.vallara.trident.connection.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * What a TridentHttpTask sends and where its response goes. Timeouts are in milliseconds.
 */
public class RequestConfig {
    public final String url;
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public boolean allowRedirects = true;
    public boolean useCache = false;
    public String charset = "UTF-8";
    /**
     * Final, so headers are added to this one instance and never replaced.
     */
    public final RequestHeaders header = new RequestHeaders();
    /**
     * Sent as the URL's query.
     */
    public Map<String, String> params;
    public File uploadFile;
    public InputStream uploadStream;
    public List<UploadPart> formParts;
    public int uploadBufferSize = 4096;
    public File downloadFile;
    public BufferedOutputStream outputStream;
    public int bufferSize = 4096;

    public RequestConfig(String url) {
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

    /**
     * The body is sent as the upload stream.
     */
    public void setBody(byte[] body) {
        // ByteArrayInputStream wraps the array without copying it, so later changes to body are
        // visible. It also replaces any earlier uploadStream.
        this.uploadStream = new ByteArrayInputStream(body);
    }

    public void setParams(Map<String, String> params) {
        // Stores the given map itself, not a copy, so later changes to it by the caller are
        // visible here.
        this.params = params;
    }

    public void setMultiParts(List<UploadPart> formParts) {
        this.formParts = formParts;
    }
}

/*
 * Mutable bag of request settings with defaults: a GET with 10-second timeouts, redirects allowed,
 * user interaction off and 4096 for both buffers. Fields are public, so setters and direct writes
 * are interchangeable.
 */
package com.lannotix.ads;

import net.vallara.common.connection.httplib.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * What an HttpTask sends and where its response goes. Timeouts are in milliseconds.
 */
public class HttpTaskParams {
    public final String url;
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    /**
     * Boxed Booleans, so these two can hold null as well as the defaults set here.
     */
    public Boolean allowRedirectStrategy = Boolean.TRUE;
    public Boolean allowUserInteraction = Boolean.FALSE;
    public String userAgent;
    public final RequestHeaders headers = new RequestHeaders();
    /**
     * Sent as the URL's query.
     */
    public Map<String, String> params;
    public File uploadFile;
    public InputStream uploadStream;
    public List<UploadPart> parts;
    public int uploadBufferSize = 4096;
    public File downloadFile;
    /**
     * Typed as BufferedOutputStream, so a plain OutputStream must be wrapped before it can be
     * assigned.
     */
    public BufferedOutputStream downloadStream;
    public int downloadBufferSize = 4096;

    public HttpTaskParams(String url) {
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

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }
}

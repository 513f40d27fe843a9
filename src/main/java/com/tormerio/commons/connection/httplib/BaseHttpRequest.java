/*
 * Wraps one HttpURLConnection, opened in the constructor, and builds the request in a fixed order.
 * Settings and headers come first, then body writes, then code(), which closes the body and sends
 * the request. All parts share one lazily opened output stream and the multipart flag. The first
 * part writes the Content-Type and the opening boundary, later parts write only separators, and
 * closeOutput adds the closing boundary. self() lets the shared setters return the subclass type,
 * so chained calls keep that type.
 */
package com.tormerio.commons.connection.httplib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request over an HttpURLConnection. The body is written through openOutput(); adding
 * form or file parts makes it a multipart/form-data body. Each library's HttpRequest extends it
 * with the setters and factories its callers name, so the chained calls keep that library's type T.
 */
public abstract class BaseHttpRequest<T extends BaseHttpRequest<T>> {

    /**
     * Request methods; each constant's name is the method sent.
     */
    public enum Method {
        /**
         * name() goes straight to setRequestMethod, so each constant must spell its HTTP method
         * exactly.
         */
        GET, POST, PUT, HEAD, DELETE
    }

    /**
     * Hears how many bytes of a file part have been written so far; totalBytes is -1 as the
     * part's length is not known.
     */
    public interface UploadProgress {
        void onUpload(long uploadedBytes, long totalBytes);
    }

    /**
     * The same boundary goes into the Content-Type header and into every separator, so the two
     * always match.
     */
    private static final String BOUNDARY = "00content0boundary00";

    /**
     * Header and setting calls must come before openOutput or code, because HttpURLConnection
     * rejects them once it has connected.
     */
    public final HttpURLConnection connection;
    /**
     * Null until the first body write and again after closeOutput; closeOutput checks it to tell
     * whether a body is open.
     */
    public BufferedOutputStream output;
    /**
     * Set by the first part. It chooses between the opening boundary and a separator, and decides
     * whether closeOutput writes the closing boundary.
     */
    public boolean multipart;
    public UploadProgress progress;

    protected BaseHttpRequest(String url, Method method) throws IOException {
        // openConnection does not connect yet, so headers and timeouts can still be set
        // afterwards.
        connection = (HttpURLConnection) toUrl(url).openConnection();
        connection.setRequestMethod(method.name());
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    /**
     * Returns url as a URL; throws MalformedURLException if it is not one.
     */
    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    /**
     * Appends params to url as name=value pairs, URL-encoded as UTF-8 when encode is true.
     */
    protected static String append(String url, Map<?, ?> params, boolean encode)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder(url);
        // Starts with ? unless url already has a query, then joins pairs with &: for url a?x=1 and
        // params {b: 2} the result is a?x=1&b=2.
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // String.valueOf turns a null key or value into the text null rather than dropping the
            // pair.
            String name = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            result.append(separator)
                    .append(encode ? URLEncoder.encode(name, "UTF-8") : name)
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            separator = '&';
        }
        return result.toString();
    }

    /**
     * Sets request header name to value.
     */
    public T header(String name, String value) {
        connection.setRequestProperty(name, value);
        return self();
    }

    /**
     * Makes the request send a body.
     */
    public T enableOutput() {
        connection.setDoOutput(true);
        return self();
    }

    /**
     * Returns the stream of the request body, opening it the first time.
     */
    public BufferedOutputStream openOutput() throws IOException {
        if (output == null) {
            // Setting doOutput here too lets a body be written without calling enableOutput first.
            // getOutputStream connects, after which headers can no longer change.
            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream());
        }
        return output;
    }

    public T progress(UploadProgress progress) {
        this.progress = progress;
        return self();
    }

    /**
     * Adds form field name with value to the multipart body.
     */
    public T part(String name, String value) throws IOException {
        startPart(name, null, null);
        // The value goes straight after the part headers; the CRLF that ends it comes from the
        // next part's separator or from closeOutput.
        openOutput().write(value.getBytes(StandardCharsets.UTF_8));
        return self();
    }

    /**
     * Adds part, read to its end and closed, as file fileName of field name to the multipart body.
     */
    protected T writeFilePart(String name, String fileName, String contentType, InputStream part)
            throws IOException {
        startPart(name, fileName, contentType);
        // The part is copied in 8 KiB chunks, and progress hears the running total after each
        // chunk.
        byte[] buffer = new byte[8192];
        long written = 0;
        try {
            for (int read; (read = part.read(buffer)) != -1; ) {
                openOutput().write(buffer, 0, read);
                written += read;
                if (progress != null) {
                    progress.onUpload(written, -1);
                }
            }
        } finally {
            // The stream is closed in finally even when a write throws, so the caller gives up
            // ownership of part on the call.
            part.close();
        }
        return self();
    }

    /**
     * Writes the boundary and headers that open a part; the first part also sets the request's
     * multipart Content-Type.
     */
    private void startPart(String name, String fileName, String contentType) throws IOException {
        if (!multipart) {
            multipart = true;
            // The header is set before openOutput below, since the connection takes no more
            // request properties once getOutputStream has connected it.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            openOutput().write(("--" + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else {
            // Later parts start with a CRLF, which ends the previous part's content before the
            // next boundary line.
            openOutput().write(("\r\n--" + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // For name avatar, file a.png and type image/png this builds: Content-Disposition:
        // form-data; name="avatar"; filename="a.png", then Content-Type: image/png, then a blank
        // line.
        StringBuilder header = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append('"');
        }
        header.append("\r\n");
        if (contentType != null) {
            header.append("Content-Type: ").append(contentType).append("\r\n");
        }
        // The blank line separates the part's headers from its content, as multipart requires.
        header.append("\r\n");
        openOutput().write(header.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ends and closes the request body, if one was opened.
     */
    protected void closeOutput() throws IOException {
        if (output != null) {
            if (multipart) {
                // The closing boundary ends with two dashes. It is written only for multipart, so
                // a raw body written through openOutput is sent as it was written.
                output.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            output.close();
            // Reset to null so a later code() or closeOutput does nothing, rather than writing to
            // a closed stream.
            output = null;
        }
    }

    /**
     * Returns the response code, ending the request body first.
     */
    public int code() throws IOException {
        // Closing first flushes the buffered body. code() can be called again afterwards, since
        // closeOutput then does nothing.
        closeOutput();
        return connection.getResponseCode();
    }

    /**
     * Returns the response headers; each name maps to all its values.
     */
    public Map<String, List<String>> headers() {
        // Unlike code(), this does not close an open body, so a request with a body should go
        // through code() first.
        return connection.getHeaderFields();
    }

    /**
     * Returns the response body.
     */
    public InputStream stream() throws IOException {
        // HttpURLConnection throws here for error statuses; the net.vallara subclass overrides
        // this to return the error body instead.
        return connection.getInputStream();
    }

    public void disconnect() {
        // Releases the connection. connection is final and never reopened, so the request can't be
        // used again after this.
        connection.disconnect();
    }
}

/*
 * Wraps one HttpURLConnection request in a fluent builder on top of BaseHttpRequest. Static
 * factories join the URL and parameters and pick the method. Setters change the connection and
 * return this for chaining. part and closeBody write and finish a multipart body through the base
 * class's helpers. Setters act on the connection directly, so they belong before the request is
 * sent.
 */
package net.vallara.common.connection.httplib;

import com.tormerio.commons.connection.httplib.BaseHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One HTTP request over an HttpURLConnection; see BaseHttpRequest.
 */
public class HttpRequest extends BaseHttpRequest<HttpRequest> {

    public HttpRequest(String url, Method method) throws IOException {
        super(url, method);
    }

    /**
     * GET of url with params appended as its query; the next four do the same for the other
     * methods.
     */
    public static HttpRequest get(String url, Map<?, ?> params, boolean encode) throws IOException {
        // The encode flag goes to append unchanged, so the base helper decides how the parameters
        // are encoded.
        return new HttpRequest(append(url, params, encode), Method.GET);
    }

    public static HttpRequest post(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.POST);
    }

    public static HttpRequest put(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.PUT);
    }

    public static HttpRequest head(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.HEAD);
    }

    public static HttpRequest delete(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.DELETE);
    }

    public HttpRequest followRedirects(boolean followRedirects) {
        // Every setter returns this, so a call such as get(url, params,
        // true).connectTimeout(5000).readTimeout(10000) sets both timeouts in one chain.
        connection.setInstanceFollowRedirects(followRedirects);
        return this;
    }

    public HttpRequest connectTimeout(int connectTimeout) {
        // Timeouts are in milliseconds, as HttpURLConnection takes them, and zero means no
        // timeout.
        connection.setConnectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest readTimeout(int readTimeout) {
        connection.setReadTimeout(readTimeout);
        return this;
    }

    public HttpRequest allowUserInteraction(boolean allowUserInteraction) {
        connection.setAllowUserInteraction(allowUserInteraction);
        return this;
    }

    /**
     * Sets the User-Agent header.
     */
    public HttpRequest userAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    /**
     * Adds part, read to its end and closed, as file fileName of field name to the multipart body.
     */
    public HttpRequest part(String name, String fileName, String contentType, InputStream part)
            throws IOException {
        // The arguments are reordered to writeFilePart's order of name, fileName, contentType.
        return writeFilePart(name, fileName, contentType, part);
    }

    /**
     * Ends and closes the request body, if one was opened.
     */
    public HttpRequest closeBody() throws IOException {
        // Returns this so the chain can continue after the body is finished.
        closeOutput();
        return this;
    }
}

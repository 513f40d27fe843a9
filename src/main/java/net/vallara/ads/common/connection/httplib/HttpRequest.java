/*
 * Adds factories that accept null params and setters that forward to the connection. userAgent
 * skips null, and the response side reads the error body for failing statuses. As in
 * BaseHttpRequest, setters come before the body, and message(), code() or stream() come after it.
 */
package net.vallara.ads.common.connection.httplib;

import com.tormerio.commons.connection.httplib.BaseHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * One HTTP request over an HttpURLConnection, as PooledHttpTask drives it; see BaseHttpRequest.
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
        // withQuery lets a null params map through, unlike the direct append in the other
        // HttpRequest.
        return new HttpRequest(withQuery(url, params, encode), Method.GET);
    }

    public static HttpRequest post(String url, Map<?, ?> params, boolean encode) throws IOException {
        // POST params go into the query string here too; a body needs part or openOutput.
        return new HttpRequest(withQuery(url, params, encode), Method.POST);
    }

    public static HttpRequest put(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(withQuery(url, params, encode), Method.PUT);
    }

    public static HttpRequest head(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(withQuery(url, params, encode), Method.HEAD);
    }

    public static HttpRequest delete(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(withQuery(url, params, encode), Method.DELETE);
    }

    public HttpRequest useCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
        return this;
    }

    public HttpRequest readTimeout(int readTimeout) {
        // In milliseconds; 0 waits without limit.
        connection.setReadTimeout(readTimeout);
        return this;
    }

    public HttpRequest connectTimeout(int connectTimeout) {
        connection.setConnectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest followRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
        return this;
    }

    /**
     * Sets the User-Agent header; null leaves it unset.
     */
    public HttpRequest userAgent(String userAgent) {
        if (userAgent != null) {
            // A later call replaces an earlier value for the same header name, as
            // setRequestProperty does.
            header("User-Agent", userAgent);
        }
        return this;
    }

    /**
     * Adds part, read to its end and closed, as file fileName of field name to the multipart body.
     */
    public HttpRequest part(String name, String fileName, String contentType, InputStream part)
            throws IOException {
        // Here the argument order already matches writeFilePart: fileName, then contentType.
        return writeFilePart(name, fileName, contentType, part);
    }

    /**
     * Appends params to url as its query, URL-encoded when encode is set; no params leave url as
     * it is.
     */
    private static String withQuery(String url, Map<?, ?> params, boolean encode) throws IOException {
        // A null map returns url unchanged. {q: a b} with encode gives url?q=a+b, since URLEncoder
        // turns a space into +.
        return params == null ? url : append(url, params, encode);
    }

    /**
     * Returns the response status message.
     */
    public String message() throws IOException {
        // Closes the body first, as code() does, so the request is complete before the status line
        // is read.
        closeOutput();
        return connection.getResponseMessage();
    }

    /**
     * Returns the response body: the error body for a status of 400 or more, when there is one.
     */
    @Override
    public InputStream stream() throws IOException {
        // Reading the code here connects if needed but doesn't close an open body, so call code()
        // or message() first when a body was written.
        if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            // getErrorStream can be null when the server sent no body. Then the normal stream is
            // tried, and HttpURLConnection throws there for such statuses.
            InputStream error = connection.getErrorStream();
            if (error != null) {
                return error;
            }
        }
        return super.stream();
    }
}

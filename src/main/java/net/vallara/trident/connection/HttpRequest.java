package net.vallara.trident.connection;

import com.tormerio.commons.connection.httplib.BaseHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One HTTP request over an HttpURLConnection, as TridentHttpTask drives it; see
 * BaseHttpRequest.
 */
public class HttpRequest extends BaseHttpRequest<HttpRequest> {

    public HttpRequest(String url, Method method) throws IOException {
        super(url, method);
    }

    /**
     * GET of url with params appended as its query; the next four do the same for the other
     * methods.
     */
    public static HttpRequest Aux(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.GET);
    }

    public static HttpRequest AUx(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.POST);
    }

    public static HttpRequest auX(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.PUT);
    }

    public static HttpRequest aUx(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.HEAD);
    }

    public static HttpRequest aux(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.DELETE);
    }

    public HttpRequest aux(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
        return this;
    }

    public HttpRequest aux(int connectTimeout) {
        connection.setConnectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest Aux(int readTimeout) {
        connection.setReadTimeout(readTimeout);
        return this;
    }

    public HttpRequest Aux(boolean useCaches) {
        connection.setUseCaches(useCaches);
        return this;
    }

    /**
     * Sets the Accept-Charset header.
     */
    public HttpRequest AUx(String charset) {
        return header("Accept-Charset", charset);
    }

    /**
     * Adds part, read to its end and closed, as file fileName of field name to the multipart body.
     */
    public HttpRequest aux(String name, String contentType, String fileName, InputStream part)
            throws IOException {
        return writeFilePart(name, fileName, contentType, part);
    }

    /**
     * Returns the response's status message, e.g. "OK".
     */
    public String cOn() throws IOException {
        return connection.getResponseMessage();
    }
}

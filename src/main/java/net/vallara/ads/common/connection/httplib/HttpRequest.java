package net.vallara.ads.common.connection.httplib;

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
 * One HTTP request over an HttpURLConnection, as HttpTask2 drives it. The body is written through
 * con(); adding form or file parts makes it a multipart/form-data body.
 */
public class HttpRequest {

    /**
     * Request methods; each constant's name is the method sent.
     */
    public enum AUx {
        GET, POST, PUT, HEAD, DELETE
    }

    /**
     * Hears how many bytes of a file part have been written so far; total is -1 as the part's
     * length is not known.
     */
    public interface AuX {
        void aux(long uploaded, long total);
    }

    private static final String BOUNDARY = "00content0boundary00";

    public final HttpURLConnection connection;
    public BufferedOutputStream output;
    public boolean multipart;
    public AuX progress;

    public HttpRequest(String url, AUx method) throws IOException {
        connection = (HttpURLConnection) aUX(url).openConnection();
        connection.setRequestMethod(method.name());
    }

    /**
     * Returns url as a URL; throws MalformedURLException if it is not one.
     */
    public static URL aUX(String url) throws MalformedURLException {
        return new URL(url);
    }

    public static HttpRequest Aux(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), AUx.GET);
    }

    public static HttpRequest AUx(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), AUx.POST);
    }

    public static HttpRequest auX(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), AUx.PUT);
    }

    public static HttpRequest aUx(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), AUx.HEAD);
    }

    public static HttpRequest aux(String url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), AUx.DELETE);
    }

    /**
     * Appends params to url as its query, URL-encoded when encode is set.
     */
    private static String append(String url, Map<?, ?> params, boolean encode)
            throws UnsupportedEncodingException {
        if (params == null) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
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

    public HttpRequest aux(boolean useCaches) {
        connection.setUseCaches(useCaches);
        return this;
    }

    public HttpRequest aux(int readTimeout) {
        connection.setReadTimeout(readTimeout);
        return this;
    }

    public HttpRequest Aux(int connectTimeout) {
        connection.setConnectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest Aux(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
        return this;
    }

    /**
     * Sets the User-Agent header; null leaves it unset.
     */
    public HttpRequest AUx(String userAgent) {
        if (userAgent != null) {
            aUx("User-Agent", userAgent);
        }
        return this;
    }

    /**
     * Sets request header name to value.
     */
    public HttpRequest aUx(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    /**
     * Marks the request as having a body.
     */
    public HttpRequest coN() {
        connection.setDoOutput(true);
        return this;
    }

    /**
     * Returns the request body stream, opening it on first use.
     */
    public BufferedOutputStream con() throws IOException {
        if (output == null) {
            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream());
        }
        return output;
    }

    public HttpRequest aux(AuX progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Adds form field name with value to the multipart body.
     */
    public HttpRequest AUx(String name, String value) throws IOException {
        startPart(name, null, null);
        con().write(value.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Adds part, read to its end and closed, as file fileName of field name to the multipart body.
     */
    public HttpRequest aux(String name, String fileName, String contentType, InputStream part)
            throws IOException {
        startPart(name, fileName, contentType);
        byte[] buffer = new byte[8192];
        long written = 0;
        try {
            for (int read; (read = part.read(buffer)) != -1; ) {
                con().write(buffer, 0, read);
                written += read;
                if (progress != null) {
                    progress.aux(written, -1);
                }
            }
        } finally {
            part.close();
        }
        return this;
    }

    private void startPart(String name, String fileName, String contentType) throws IOException {
        if (!multipart) {
            multipart = true;
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            con().write(("--" + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else {
            con().write(("\r\n--" + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder header = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append('"');
        }
        header.append("\r\n");
        if (contentType != null) {
            header.append("Content-Type: ").append(contentType).append("\r\n");
        }
        header.append("\r\n");
        con().write(header.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ends and closes the request body, if one was opened.
     */
    private void closeOutput() throws IOException {
        if (output != null) {
            if (multipart) {
                output.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            output.close();
            output = null;
        }
    }

    /**
     * Returns the response code, ending the request body first.
     */
    public int aUx() throws IOException {
        closeOutput();
        return connection.getResponseCode();
    }

    /**
     * Returns the response status message.
     */
    public String cOn() throws IOException {
        closeOutput();
        return connection.getResponseMessage();
    }

    /**
     * Returns the response headers; each name maps to all its values.
     */
    public Map<String, List<String>> Con() {
        return connection.getHeaderFields();
    }

    /**
     * Returns the response body: the error body for a status of 400 or more, when there is one.
     */
    public InputStream cON() throws IOException {
        if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            InputStream error = connection.getErrorStream();
            if (error != null) {
                return error;
            }
        }
        return connection.getInputStream();
    }

    public void aUX() {
        connection.disconnect();
    }
}

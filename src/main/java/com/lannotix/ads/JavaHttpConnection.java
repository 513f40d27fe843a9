/*
 * Adapts java.net's HttpURLConnection to the HttpConnection interface: open builds the connection,
 * optionally through an HTTP proxy, and sets the method and one-minute timeouts, and every other
 * method forwards to that connection.
 */
package com.lannotix.ads;

import android.text.TextUtils;

import com.tormerio.commons.connection.httplib.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Wraps one HttpURLConnection that stays null until open is called, so the other
 * methods need that call first.
 */
public class JavaHttpConnection implements HttpConnection {
    /**
     * Each call to open replaces this with a new connection.
     */
    public HttpURLConnection connection;

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection.getHeaderFields();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getHeader(String key) {
        // Reads a request header set through setHeader, not a response header.
        return connection.getRequestProperty(key);
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public void setInstanceFollowRedirects(boolean isFollow) {
        connection.setInstanceFollowRedirects(isFollow);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void open(String url, HttpRequest.Method httpMethod) {
        // Port 0 fails the proxy test in the four-argument open, so this opens a direct
        // connection.
        open(url, httpMethod, "", 0);
    }

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public void open(String url, HttpRequest.Method httpMethod, String proxyHost, int proxyPort) {
        // A malformed URL or a failure while opening ends the setup with an unchecked exception
        // that carries the cause, as the interface declares none.
        try {
            URL uri = HttpRequest.toUrl(url);
            // A proxy is used only when a host is given and the port is positive; otherwise
            // openConnection is called without a proxy argument.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                connection = (HttpURLConnection) uri.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) uri.openConnection();
            }
            // setRequestMethod throws ProtocolException for a method name HttpURLConnection does
            // not accept, and the catch below turns that into IllegalStateException.
            connection.setRequestMethod(httpMethod.toString());
            // Both timeouts are in milliseconds, so 60000 is one minute; setConnectTimeout and
            // setReadTimeout can change them after open.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    @Override
    public void setDoInput(boolean doInput) {
        connection.setDoInput(doInput);
    }

    @Override
    public String getCookie(String name) {
        // Returns the named response header field, whatever it holds, not only cookies.
        return connection.getHeaderField(name);
    }

    @Override
    public int getIntHeader(String name, int defValue) {
        // HttpURLConnection returns defValue when the header is missing or cannot be parsed as an
        // int.
        return connection.getHeaderFieldInt(name, defValue);

    }

    @Override
    public InputStream getInputStream() throws IOException {
        // For an error status HttpURLConnection throws here instead, and getErrorStream then gives
        // the response body.
        return connection.getInputStream();
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setHeader(String key, String value) {
        // Must be called before the connection is made, for example before getOutputStream or
        // getInputStream, or HttpURLConnection throws IllegalStateException.
        connection.setRequestProperty(key, value);
    }


    @Override
    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

}

/*
 * Opens one HttpURLConnection per call, writes the JSON body for POST and reads the whole answer
 * as UTF-8 into the shared Response. It then turns the status into null or an ApiError. work sends
 * the executor's background call to send, which can also be called directly, and the connection is
 * closed on every path.
 */
package com.lannotix.ads;

import android.content.Context;

import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON body to a URL on a background thread. On the main thread its tasks then complete
 * when the server answers 200, and fail otherwise with the status code (-1 without one).
 */
public class JsonRequest extends RequestExecutor {
    public final Context context;
    public final String url;
    public final HttpRequest.Method method;
    public final JSONObject body;
    /**
     * One Response per request object, overwritten by each send; after an exception it keeps the
     * values of an earlier call.
     */
    public final Response response = new Response();

    public JsonRequest(Context context, String url, HttpRequest.Method method, JSONObject body) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.body = body;
    }

    @Override
    protected ApiError work() {
        return send();
    }

    public final ApiError send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            // Only POST carries the body; other methods send none even when body is set.
            if (method == HttpRequest.Method.POST && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and up come on the error stream, which can be null, so the body
            // falls back to "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.code = code;
            response.body = in == null ? "" : readAll(in);
            // Only exactly 200 counts as success: a 201 or 204 returns an ApiError with its code
            // and body.
            return code == 200 ? null : new ApiError(code, response.body);
        } catch (Exception e) {
            // Any failure, from a bad URL to a timeout, becomes code -1 with the exception text.
            return new ApiError(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until the end of the stream, closes it and decodes the bytes as UTF-8.
     */
    public static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static class Response {
        public int code;
        public String body;

        public String getResponseBody() {
            return body;
        }
    }
}

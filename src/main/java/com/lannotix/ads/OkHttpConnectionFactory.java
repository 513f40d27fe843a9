/*
 * Opens an HTTP GET for a download through the shared OkHttpClient from AppContextProvider and
 * exposes the result as a Connection. Each header in the list is added with its value passed
 * through HeaderEncoder. The call runs synchronously; the returned Connection reads the response
 * body, gunzipping it when the server declares gzip, and its cancel and close act on that same
 * Call. Any failure, checked or not, reaches the caller unwrapped.
 */
package com.lannotix.ads;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnectionFactory implements ConnectionFactory {
    public OkHttpConnectionFactory() {
    }

    @Override
    public Connection openConnection(int id, String url, List<com.ss.android.socialbase.downloader.g.e> headers) {
        try {
            final OkHttpClient okHttpClient = AppContextProvider.getHttpClient();
            if (okHttpClient == null) {
                // Thrown inside the try, so it leaves through rethrowUnchecked like any other
                // failure.
                throw new IOException("can't get httpClient");
            }
            Request.Builder requestBuilder = (new Request.Builder()).url(url);
            if (headers != null && headers.size() > 0) {

                for (com.ss.android.socialbase.downloader.g.e httpHeader : headers) {
                    requestBuilder.addHeader(httpHeader.aUx(), HeaderEncoder.encode(httpHeader.AuX()));
                }
            }
            final Call okCall = okHttpClient.newCall(requestBuilder.build());
            // Blocks the calling thread until the response headers arrive.
            final Response response = okCall.execute();
            if (response == null) {
                throw new IOException("can't get response");
            }
            final ResponseBody body = response.body();
            if (body != null) {
                InputStream tempStream = body.byteStream();
                String contentEncoding = response.header("Content-Encoding");

                // Wraps in GZIPInputStream only for a gzip Content-Encoding in any letter case and
                // only if the stream is not one already; that constructor reads the gzip header
                // right away, so a bad header fails inside openConnection.
                final InputStream stream = contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding) && !(tempStream instanceof GZIPInputStream) ? new GZIPInputStream(tempStream) : tempStream;
                return new Connection() {
                    @Override
                    public InputStream getInputStream() {
                        return stream;
                    }

                    @Override
                    public int getStatusCode() {
                        return response.code();
                    }

                    @Override
                    public void cancel() {
                        // Skipped once the call is already cancelled, so a second cancel does
                        // nothing.
                        if (okCall != null && !okCall.isCanceled()) {
                            okCall.cancel();
                        }

                    }

                    @Override
                    public void close() {
                        // Closes the body first, then cancels the call if still active; any error
                        // during either step is swallowed.
                        try {
                            if (body != null) {
                                body.close();
                            }

                            if (okCall != null && !okCall.isCanceled()) {
                                okCall.cancel();
                            }
                        } catch (Throwable ignored) {
                        }

                    }

                    @Override
                    public String getHeader(String name) {
                        return response.header(name);
                    }
                };
            } else {
                // With no response body the caller gets null rather than a Connection.
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them on the method
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Casting to the inferred type parameter lets the compiler accept a checked exception with
        // no throws clause; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(...).
        throw (T) thrown;
    }
}

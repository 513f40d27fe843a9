/*
 * Runs one HTTP request described by RequestTaskParams through HttpRequest. execute checks the
 * URL, opens any upload file, builds the request from form parameters or method, copies headers,
 * and sends an upload stream or multipart body for POST or PUT. It then records the response code
 * and headers and reads the body into a download file or a memory buffer. Failures become
 * HttpErrors with negative codes, stored in error and returned. Asynchronous use needs handler set
 * before start, and cancel raises a volatile flag that execute polls and post uses to drop pending
 * callbacks.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.text.TextUtils;

import com.tormerio.commons.connection.httplib.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A one-shot HTTP request. start moves it from Init to Running only once. Listener callbacks go
 * through post, so they run on the handler's thread when asynchronous and inline on the caller's
 * thread when synchronous.
 */
public class RequestTask {

    /**
     * Finished is set only inside the posted success runnable, and Failed by notifyError or fail,
     * so in asynchronous mode the change lands on the handler thread.
     */
    public enum State {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    public interface ResultListener {
        void onSuccess(RequestTask task);

        void onFailure(RequestTask task, HttpError error);
    }

    public interface ProgressListener {
        void onProgress(RequestTask task, long bytes);
    }

    public interface ConnectListener {
        void onConnect(RequestTask task);
    }

    public interface DataListener {
        void onData(RequestTask task, byte[] data, long length, long totalLength);
    }

    /**
     * When true, start runs execute on the calling thread, callbacks run inline, and no timeout
     * is scheduled.
     */
    public boolean synchronous = false;
    /**
     * Volatile because cancel may run on another thread than the worker that polls it. Once true,
     * post drops new and already queued callbacks alike.
     */
    public volatile boolean canceled = false;

    public HttpRequest httpRequest;
    public ResultListener resultListener;
    public ProgressListener progressListener;
    public ConnectListener connectListener;
    public DataListener dataListener;
    public Handler handler;
    public Runnable timeoutTask;
    /**
     * Reset by start and set to the HttpError that execute returns; fail does not set it.
     */
    public HttpError error = null;
    public State state = State.Init;
    /**
     * Stays -1 until execute reads the response code.
     */
    public int responseCode = -1;
    /**
     * Rebuilt after the response arrives, with multiple values per name joined by commas; lookups
     * are exact, case-sensitive HashMap gets.
     */
    public Map<String, String> responseHeaders = new HashMap<>();

    public RequestTaskParams params;

    /**
     * create a connection with given url and request method
     *
     * @param url    the URL you wanna request
     * @param method GET POST or other httpmethods
     */
    public RequestTask(final String url, HttpRequest.Method method) {
        state = State.Init;
        params = new RequestTaskParams(url);
        params.setMethod(method);
    }

    /**
     * A second call returns -101 and reports it through notifyError. Asynchronous calls return
     * null at once, and the outcome arrives through listeners and getError.
     */
    public final HttpError start() {
        error = null;
        if (state != State.Init) {
            error = new HttpError(-101, "Connection has run!");
            notifyError(error);
            return error;
        }
        state = State.Running;
        if (synchronous) {
            return execute();
        } else {

            // Calls fail on the handler thread after timeoutMillis; the worker removes it when
            // execute returns, so it fires only while execute is still running.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    fail();
                }
            };

            // A timeoutMillis of zero or less schedules no timeout at all.
            if (params.timeoutMillis > 0) {
                handler.postDelayed(timeoutTask, params.timeoutMillis);
            }

            // Each task gets its own thread, so execute never blocks the caller or the handler
            // thread.
            Thread thread = new Thread(new Runnable() {

                public void run() {
                    execute();
                    handler.removeCallbacks(timeoutTask);
                }
            });
            thread.start();
        }
        return null;
    }

    public HttpError getError() {
        return error;
    }

    /**
     * The flag is set before start so execute runs inline; the returned error is dropped, so read
     * it through getError.
     */
    public void executeSync() {
        synchronous = true;
        start();
    }

    public boolean isSuccessful() {
        // For example, Finished with no error and code 304 gives true, while 404 gives false; in
        // asynchronous mode it stays false until the handler runs the success runnable.
        return state == State.Finished & getError() == null & responseCode >= 200 & responseCode < 400;
    }

    /**
     * Calls onFailure directly with -107 rather than through post, then cancel clears the
     * listeners so the worker's later outcome is never reported.
     */
    public final void fail() {
        state = State.Failed;
        if (resultListener != null) {
            resultListener.onFailure(this, new HttpError(-107, "Connect timeout"));
        }
        cancel();
    }


    /**
     * Does not interrupt blocking I/O. execute notices the flag only at its checks in the upload
     * and read loops, before the response code and after the body.
     */
    public final void cancel() {
        canceled = true;
        clearListeners();
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    public final void clearListeners() {
        resultListener = null;
        progressListener = null;
        connectListener = null;
        dataListener = null;
    }

    /**
     * State becomes Failed only when the posted runnable runs, not at the call.
     */
    public void notifyError(final HttpError error) {
        post(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (resultListener != null) {
                    resultListener.onFailure(RequestTask.this, error);
                }
            }
        });
    }

    /**
     * canceled is tested when posting and again when the runnable runs, so work queued before a
     * cancel never reaches a listener; with no handler in asynchronous mode the action is not run.
     */
    public final void post(final Runnable action) {
        if (canceled) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                action.run();
            }
        };
        if (synchronous) {
            r.run();
        } else if (handler != null) {
            handler.post(r);
        }
    }

    // result with HttpError
    public HttpError execute() {
        // Returns null after the full response is read, otherwise the error it also stores in
        // error. A cancel, before starting or while reading, returns -104 without notifying.
        if (canceled) {
            return error = new HttpError(-104, "connection is canceled");
        }
        try {
            // Parsed only to validate; any exception from it is reported as -103 with its message.
            HttpRequest.toUrl(params.url);
        } catch (Exception e) {
            error = new HttpError(-103, "URL is invalid:" + e.getMessage());
            notifyError(error);
            return error;
        }
        // An upload file replaces any uploadStream already set in the params.
        if (params.uploadFile != null) {
            try {
                params.uploadStream = new BufferedInputStream(new FileInputStream(params.uploadFile));
            } catch (FileNotFoundException e) {
                error = new HttpError(-102, "upload file not found");
                notifyError(error);
                return error;
            }
        }
        try {
            // With non-empty form parameters the request comes from the method's own factory;
            // otherwise the plain constructor takes the URL and method.
            if (params.formParams != null && params.formParams.size() > 0) {
                switch (params.method) {
                    case GET:
                        this.httpRequest = HttpRequest.get(params.url, params.formParams, true);
                        break;

                    case DELETE:
                        this.httpRequest = HttpRequest.delete(params.url, params.formParams, true);
                        break;
                    case HEAD:
                        this.httpRequest = HttpRequest.head(params.url, params.formParams, true);
                        break;
                    case POST:
                        this.httpRequest = HttpRequest.post(params.url, params.formParams, true);
                        break;
                    case PUT:
                        this.httpRequest = HttpRequest.put(params.url, params.formParams, true);
                        break;
                    default:
                        break;
                }
            } else {
                this.httpRequest = new HttpRequest(params.url, params.method);
            }
            // This local is scoped to the try, so the finally block below disconnects through the
            // field.
            HttpRequest httpRequest = this.httpRequest;
            httpRequest.useCaches(params.useCaches);
            httpRequest.connectTimeout(params.connectTimeout);
            httpRequest.readTimeout(params.readTimeout);
            httpRequest.followRedirects(params.allowRedirects);
            httpRequest.acceptCharset(params.charset);

            // Every non-empty header except User-Agent is sent once with its values joined by
            // semicolons, for example Accept with a and b becomes "a;b".
            Map<String, ArrayList<String>> header = params.headers.toMap();

            if (header != null && !header.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : header.entrySet()){
                    List<String> vals = entry.getValue();
                    if (vals != null && vals.size() > 0) {
                        String key = entry.getKey();
                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }

                        StringBuilder sb = new StringBuilder(vals.get(0));
                        for (int i = 1; i < vals.size(); ++i) {
                            sb.append(";");
                            sb.append(vals.get(i));
                        }

                        httpRequest.header(key, sb.toString());
                    }
                }

            }


            InputStream in;

            // Only POST and PUT send a body; an upload stream wins over multipart parts, and
            // multipart is used only for POST.
            if (params.method == HttpRequest.Method.POST || params.method == HttpRequest.Method.PUT) {
                if (params.uploadStream != null) {
                    in = new BufferedInputStream(params.uploadStream, params.bufferSize);
                    try {
                        httpRequest.enableOutput();
                        OutputStream out = httpRequest.openOutput();
                        byte[] buffer = new byte[params.bufferSize];
                        while (true) {
                            final int count = in.read(buffer);
                            // Each progress call gets the size of this chunk, not a running total:
                            // three reads of 4096 bytes report 4096 three times.
                            if (count == -1 || canceled) {
                                break;
                            }
                            out.write(buffer, 0, count);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress(RequestTask.this, count);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = new HttpError(-105, "Upload File Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    } finally {
                        try {
                            in.close();
                            params.uploadStream.close();
                        } catch (IOException e) {
                        }
                    }
                } else if (params.method == HttpRequest.Method.POST && params.multiParts != null && params.multiParts.size() > 0) {
                    try {

                        for (MultiPartItem item : params.multiParts) {
                            if (item.isFile()) {
                                // This callback reports the written value handed over by
                                // HttpRequest, unlike the raw upload loop's per-chunk count.
                                httpRequest.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long written, long totalSize) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress(RequestTask.this, written);
                                                }
                                            }
                                        });
                                    }
                                });

                                in = item.getStream();
                            } else {
                                // Plain fields are added by name and value and skip the file
                                // handling below.
                                httpRequest.part(item.getName(), item.getValue());
                                // form field
                                continue;
                            }
                            // if is file
                            if (in == null) {
                                try {
                                    in = new BufferedInputStream(new FileInputStream(item.getFile()));

                                } catch (FileNotFoundException e) {
                                    error = new HttpError(-102, "upload file not found");
                                    notifyError(error);
                                    return error;
                                }
                            }

                            httpRequest.part(item.getName(),item.getContentType(),item.getFileName(), in);
                        }


                    } catch (IOException e) {
                        error = new HttpError(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    }

                }
            }
            // A cancel before the response is read returns -104 without any listener call.
            if (canceled) {
                error = new HttpError(-104, "connection is canceled");
                return error;
            }
            responseCode = httpRequest.code();
            httpRequest.closeBody();
            Map<String, List<String>> getHeader = httpRequest.headers();
            responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : getHeader.entrySet()) {
                String data = TextUtils.join(",", entry.getValue());
                responseHeaders.put(entry.getKey(), data);
            }

            // onConnect is posted once code and headers are known, before any body byte is read.
            post(new Runnable() {

                @Override
                public void run() {
                    if (connectListener != null) {
                        connectListener.onConnect(RequestTask.this);
                    }
                }
            });

            if (params.downloadFile != null) {
                try {
                    // A 206 response appends to the existing file, while any other code deletes it
                    // and writes from the start.
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        params.downloadFile.delete();
                    }
                    OutputStream fout = new FileOutputStream(params.downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                    params.downloadStream = new BufferedOutputStream(fout);
                } catch (Exception e) {
                    error = new HttpError(-102, "download file can't access");
                    notifyError(error);
                    return error;
                }
            }
            InputStream inStream = new BufferedInputStream(httpRequest.stream(), params.readBufferSize);
            // read  bytes
            final byte[] bufArray = new byte[params.readBufferSize];
            // Zero when Content-Length is absent or unparsable, so listeners must treat zero as
            // unknown.
            final long totalLength = getContentLength();
            long received = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                while (true) {
                    int readedBytes = inStream.read(bufArray);
                    // End of stream and cancel both leave through the else branch.
                    if (readedBytes != -1 && !canceled) {
                        // A fresh copy is needed because bufArray is refilled on the next read
                        // while the posted onData may still be queued.
                        final byte[] ch = new byte[readedBytes];
                        System.arraycopy(bufArray, 0, ch, 0, readedBytes);
                        // Running total passed to onData as its length, for example chunks of 8192
                        // and 100 bytes report 8192 then 8292.
                        final long finalTotal = readedBytes + received;
                        if (params.downloadStream != null) {
                            params.downloadStream.write(ch);
                        } else {
                            byteArrayOutputStream.write(ch);
                        }
                        received = finalTotal;

                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (dataListener != null) {
                                    dataListener.onData(RequestTask.this, ch, finalTotal, totalLength);
                                }
                            }
                        });

                    } else {

                        if (params.downloadStream == null) {
                            byteArrayOutputStream.toByteArray();
                        } else {
                            // Closed here, so a final write that fails (a full disk) fails the
                            // task.
                            params.downloadStream.close();
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                error = new HttpError(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyError(error);
                return error;
            } finally {
                // Streams are closed here on every path, and close errors are ignored.
                try {
                    inStream.close();
                    byteArrayOutputStream.close();
                    if (params.downloadStream != null) {
                        params.downloadStream.flush();
                        params.downloadStream.close();
                    }
                } catch (IOException ex) {
                }
            }
            // A read cut short by cancel is no success.
            if (canceled) {
                error = new HttpError(-104, "connection is canceled");
                return error;
            }
            // The state becomes Finished inside this runnable, just before onSuccess.
            post(new Runnable() {
                @Override
                public void run() {
                    state = State.Finished;
                    if (resultListener != null) {
                        resultListener.onSuccess(RequestTask.this);
                    }
                }
            });

        } catch (Exception e) {
            // Any other exception, including a runtime one, is reported as -1 with its message.
            error = new HttpError(-1, "Exception:" + e.getMessage());
            notifyError(error);
            return error;
        } finally {
            if (httpRequest != null) {
                httpRequest.disconnect();
            }

        }
        return null;
    }

    /**
     * Returns null when the exact key was not among the response headers.
     */
    public String getResponseHeader(String key) {
        return responseHeaders.get(key);
    }

    /**
     * A missing header makes parseLong throw on null, which is caught, so the result is 0 there as
     * well.
     */
    public long getContentLength() {
        long length = 0;
        String str = getResponseHeader("Content-Length");
        try {
            length = Long.parseLong(str);
        } catch (Exception ex) {

        }
        return length;
    }
}

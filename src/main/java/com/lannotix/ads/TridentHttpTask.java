/*
 * Configures and runs a single HTTP call and reports it through four optional listeners. The
 * constructor fills a RequestConfig with the url and method, and setters add timeouts, params,
 * headers, a body or parts. start or execute then hands off to doRequest, which checks the URL,
 * builds the HttpRequest, sends any body, reads the headers and streams the body to a file or to
 * memory. Every callback goes through dispatch, which runs it inline in synchronous mode, posts it
 * to handler otherwise, and drops it once canceled is set. Finished and Failed are assigned inside
 * those callbacks, so they change when the callback runs.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.trident.connection.HttpRequest;

/**
 * Runs one HTTP request through HttpRequest, either inline on the caller's thread or on a worker
 * thread with callbacks posted to handler. Each instance runs only once.
 */
public class TridentHttpTask {

    /**
     * Leaves the task in Init, the only state start accepts.
     */
    public TridentHttpTask(String url, HttpRequest.Method method) {
        state = State.Init;
        config = new RequestConfig(url);
        config.setMethod(method);
    }

    /**
     * doRequest reads these settings while it runs, so they should be set before start.
     */
    public RequestConfig config;
    /**
     * In asynchronous mode it carries the connect timer and every listener callback; dispatch
     * posts nothing while it is null.
     */
    public Handler handler;
    /**
     * When true, the request and every listener callback run on the calling thread, and handler is
     * not needed.
     */
    public boolean synchronous = false;
    /**
     * Volatile because cancel() may run on the handler thread while the worker thread checks this
     * flag between chunks.
     */
    public volatile boolean canceled = false;
    /**
     * Holds the last failure. It stays null on success, which isSuccess relies on.
     */
    public HttpResult result = null;
    /**
     * start moves Init to Running; Finished and Failed are set by the dispatched callbacks and by
     * onTimeout.
     */
    public enum State {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }
    public State state;
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Stays -1 until a reply is read, so isSuccess is false for a task that never connected.
     */
    public int responseCode = -1;

    public String responseMessage = "";

    /**
     * Replaced by a new map when the reply headers arrive; until then every lookup gives null.
     */
    public Map<String, String> responseHeaders = new HashMap<String, String>();

    /**
     * Stays empty when the body is written to config.downloadFile.
     */
    public byte[] responseBody = new byte[0];

    public HttpResult getResult() {
        return result;
    }

    /**
     * Listeners are invoked on this thread before this method returns.
     */
    public void execute() {
        // The flag must be set before start, because start picks the inline branch from it.
        synchronous = true;
        start();
    }

    /**
     * Only an Init task may start; a second call fails with -101. In asynchronous mode handler
     * must be set first and the return is always null; in synchronous mode it is whatever
     * doRequest returns.
     */
    public final HttpResult start() {
        result = null;
        if (state != State.Init) {
            // A repeated start reports -101 through onFailed as well as in the return value.
            result = new HttpResult(-101, "Connection has run!");
            onFailed(result);
            return result;
        }

        // Set before any work, so a later start call is refused with -101.
        state = State.Running;
        if (synchronous) {
            return doRequest();
        } else {
            // doRequest removes the timer once the connection is open and any request body is sent,
            // so connectTimeout bounds connecting and the upload, not the download.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // Posted before the worker starts, so the connectTimeout count includes thread
            // start-up.
            handler.postDelayed(timeoutTask, this.config.connectTimeout);
            // A new thread per task does all the network and file work, while the callbacks go to
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doRequest();
                    // Also removes the timer after early failure returns that happen before
                    // connect, where doRequest itself leaves it posted.
                    handler.removeCallbacks(timeoutTask);
                }
            }).start();
        }
        return null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns 0 when the header is missing or not a number, so an unknown length looks like an
     * empty body. The lookup matches the key's exact case.
     */
    public long getContentLength() {
        long value = 0;
        try {
            // getResponseHeader gives null for a missing header and parseLong(null) throws, which
            // the catch turns into 0; a header of "1024" gives 1024.
            value = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception ex) {
            //  value = 0
        }
        return value;
    }

    /**
     * Built by doRequest and disconnected in its finally block; null before the request is built.
     */
    public HttpRequest httpRequest;

    /**
     *  执行Http请求
     *  @返回值 非正常情况，都将以返回值的形式标识失败
     */
    public HttpResult doRequest() {
        // Returns null on success. Failures are -104 canceled, -103 bad URL, -102 file missing or
        // not writable, -105 I/O while streaming and -1 anything else. A canceled task returns
        // without calling onFailed.
        if (canceled) {
            // Checked before anything is opened, so a task canceled before its worker runs does no
            // network work.
            result = new HttpResult(-104, "connection is canceled");
            return result;
        }

        try {
            // Only validates; the parsed value is dropped and the request below takes the url
            // string again.
            HttpRequest.toUrl(config.url);
        } catch (Exception ex) {
            result = new HttpResult(-103, "URL is invalid:" + ex.getMessage());
            onFailed(result);
            return result;
        }

        //Check Upload Stream.
        if (config.uploadFile != null) {
            // An uploadFile replaces any uploadStream already set in config.
            try {
                // Opened before the request is built, so a missing file fails with -102 before any
                // connection exists.
                config.uploadStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
            } catch (FileNotFoundException e) {
                result = new HttpResult(-102, "upload file not found");
                onFailed(result);
                return result;
            }
        }

        try {
            //Setup Http Parameters.
            if (config.params != null && config.params.size() > 0) {
                // The params factories cover only these five methods; with no params the plain
                // constructor is used.
                switch (config.method) {
                    case GET:
                        httpRequest = HttpRequest.get(config.url, config.params, true);
                        break;
                    case POST:
                        httpRequest = HttpRequest.post(config.url, config.params, true);
                        break;
                    case PUT:
                        httpRequest = HttpRequest.put(config.url, config.params, true);
                        break;
                    case DELETE:
                        httpRequest = HttpRequest.delete(config.url, config.params, true);
                        break;
                    case HEAD:
                        httpRequest = HttpRequest.head(config.url, config.params, true);
                        break;
                }
            } else {
                httpRequest = new HttpRequest(config.url, config.method);
            }

            //Setup other configuration.
            httpRequest.followRedirects(config.allowRedirects);
            // connectTimeout is also the delay of the handler timer in asynchronous mode, so both
            // limits use the same value.
            httpRequest.connectTimeout(config.connectTimeout);
            httpRequest.readTimeout(config.readTimeout);
            httpRequest.useCaches(config.useCache);
            httpRequest.acceptCharset(config.charset);

            //Setup headers.
            Map<String, ArrayList<String>> headers = config.header.getAll();
            // An empty or null header map adds nothing.
            if (headers == null || headers.isEmpty()) {

            } else {
                for(Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> valueList = entry.getValue();
                    // Empty lists are skipped because the join below starts from valueList.get(0).
                    if (valueList == null || valueList.size() <= 0) {
                        continue;
                    }
                    String key = entry.getKey();
                    // A User-Agent set in config.header is never sent.
                    if (key.equalsIgnoreCase("User-Agent")) {
                        continue;
                    }
                    // Repeated values are joined with ';', e.g. ["a","b"] is sent as "a;b".
                    StringBuilder value = new StringBuilder(valueList.get(0));
                    for (int i = 1; i < valueList.size(); i++) {
                        value.append(";").append(valueList.get(i));
                    }
                    // Each key is set once, with its joined value.
                    httpRequest.header(key, value.toString());
                }
            }

            //Upload or Put data.
            if (config.method == HttpRequest.Method.POST || config.method == HttpRequest.Method.PUT) {
                // Only POST and PUT send a body; other methods go straight to the cancel check and
                // connect.
                InputStream uploadStream = null;
                // A raw upload stream takes priority; form parts are used only for POST when there
                // is no stream.
                if (config.uploadStream != null) {
                    // Wrapped with uploadBufferSize; the finally below closes both this wrapper
                    // and config.uploadStream.
                    uploadStream = new BufferedInputStream(config.uploadStream, this.config.uploadBufferSize);

                } else {
                    if (config.method == HttpRequest.Method.POST
                            && config.formParts != null
                            && config.formParts.size() > 0 ) {

                        try {
                            // Parts are added in list order: plain parts carry a name and a text
                            // value, file parts a stream with a name, content type and file name.
                            for (UploadPart part : config.formParts) {
                                if (!part.isFilePart()) {
                                    this.httpRequest.part(part.getName(), part.getValue());
                                    continue;
                                }

                                // The progress callback is registered again for each file part;
                                // onProgress receives the uploadedBytes count reported by
                                // HttpRequest.
                                TridentHttpTask.this.httpRequest.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long uploadedBytes, long totalBytes) {
                                        postToCallback(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress(TridentHttpTask.this, uploadedBytes);
                                                }
                                            }
                                        });
                                    }
                                });

                                // A part's own stream is preferred over opening its file.
                                InputStream partStream = part.getInputStream();
                                // A part with no stream is read from its file; a missing file
                                // aborts the whole upload with -102.
                                if (partStream == null) {
                                    try {
                                        partStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                    } catch (FileNotFoundException e) {
                                        result = new HttpResult(-102, "upload file not found");
                                        onFailed(result);
                                        return result;
                                    }
                                }
                                // HttpRequest writes the part data itself, so uploadStream stays
                                // null and the raw write loop below is skipped.
                                this.httpRequest.part(part.getName(),
                                        part.getContentType(),
                                        part.getFileName(),
                                        partStream);
                            }
                        } catch (IOException e) {
                            result = new HttpResult(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                            onFailed(result);
                            return result;
                        }
                    }
                }
                if (uploadStream != null) {
                    try {
                        // Output must be enabled before the output stream is opened.
                        this.httpRequest.enableOutput();
                        BufferedOutputStream outputStream = this.httpRequest.openOutput();
                        int bufferSize = this.config.uploadBufferSize;
                        byte[] buffer = new byte[bufferSize];
                        int length = 0;
                        // Reads uploadBufferSize bytes at a time until the source ends or canceled
                        // is seen. A cancel leaves a partial body sent, and the check after this
                        // block reports it as -104.
                        while ((length = uploadStream.read(buffer)) != -1) {
                            if (canceled) {
                                break;
                            }

                            outputStream.write(buffer, 0, length);
                            // Reports this chunk's size, not a running total: a 10000-byte file
                            // with a 4096-byte buffer reports 4096, 4096, 1808.
                            onProgressOnly(length);
                        }

                    } catch (IOException e) {
                        result = new HttpResult(-105, "Upload File Exception:" + e.getMessage());
                        onFailed(result);
                        return result;

                    } finally {
                        try {
                            uploadStream.close();
                            // Both the wrapper and the source stream are closed; errors while
                            // closing are ignored.
                            this.config.uploadStream.close();
                        } catch (IOException e) { }
                    }
                }
            }

            //Handle Response Headers
            if (canceled) {
                // Returns -104 without onFailed, so no listener hears of it.
                result = new HttpResult(-104, "connection is canceled");
                return result;
            }

            // Connected within the connect timeout: the read timeout bounds the transfer from here,
            // so the connect timer is removed.
            this.httpRequest.connection.connect();
            // timeoutTask is null in synchronous mode, so handler is touched only when a timer
            // exists.
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            // The code and message are read after connect. A 4xx or 5xx reply is not turned into a
            // failure here; isSuccess judges the code later.
            this.responseCode = this.httpRequest.code();
            this.responseMessage = this.httpRequest.message();
            Map<String, List<String>> headerMap = this.httpRequest.headers();
            // A new map replaces the empty default, so getResponseHeader sees only the headers
            // from this reply.
            this.responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                List<String> list = entry.getValue();
                // Repeated response headers are joined with ',', e.g. values "a" and "b" become
                // "a,b".
                String value = TextUtils.join(",", list);
                this.responseHeaders.put(key, value);
            }

            // completeListener fires here, once headers are stored and before any body is read.
            onHeadersReady();

            //Prepare Response Body
            if (config.downloadFile != null) {
                try {
                    // A 206 reply appends to the existing file to resume a partial download; any
                    // other code deletes the file and starts over.
                    if (this.responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        config.downloadFile.delete();
                    }
                    // Opens in append mode only for 206, matching the delete above.
                    FileOutputStream fileOutputStream = new FileOutputStream(config.downloadFile, this.responseCode == HttpURLConnection.HTTP_PARTIAL);
                    // Storing the stream in config makes the read loop below write to the file
                    // instead of to memory.
                    config.outputStream = new BufferedOutputStream(fileOutputStream);

                } catch (Exception ex) {
                    // A failure to open the file for writing is reported as -102.
                    result = new HttpResult(-102, "download file can't access");
                    onFailed(result);
                    return result;
                }
            }

            // The response stream is buffered with config.bufferSize, and the chunk buffer below
            // uses the same size.
            InputStream inputStream = new BufferedInputStream(this.httpRequest.stream(),
                    config.bufferSize);

            byte[] buffer = new byte[config.bufferSize];
            int length = 0;
            // Running total of received bytes, passed to onData after each chunk.
            long recvBytes = 0;

            // This is 0 when the server sent no usable length; listeners receive it as
            // expectedBytes.
            long contentLength = getContentLength();
            ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
            try {
                // Worked example: reads of 4096, 4096 and 1000 bytes with Content-Length 9192 give
                // onData totals of 4096, 8192 and 9192, each with expectedBytes 9192.
                while ((length = inputStream.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    // Each chunk is copied because buffer is overwritten by the next read, while
                    // onData may run later on the handler thread.
                    byte[] newBuffer = new byte[length];
                    System.arraycopy(buffer, 0, newBuffer, 0, length);
                    // Captured as final so the dispatched callback sees this chunk's total, not a
                    // later value.
                    final long recvBytesCurrent = recvBytes + length;
                    //File
                    if (config.outputStream != null) {
                        // File mode writes each chunk straight away and nothing is kept in memory,
                        // so responseBody stays empty.
                        config.outputStream.write(newBuffer);

                    } else { //Memory
                        dataOutputStream.write(newBuffer);
                    }
                    onData(newBuffer, recvBytesCurrent, contentLength);
                    // Updated after onData is queued; the callback already holds recvBytesCurrent.
                    recvBytes = recvBytesCurrent;
                }
                // Memory Buffer return
                if (config.outputStream == null) {
                    // A cancel breaks out of the loop, so this may hold a partial body. The
                    // onFinished that follows is dropped because the task is canceled.
                    this.responseBody = dataOutputStream.toByteArray();
                } else {
                    // Closed here, so a final write that fails (a full disk) fails the task.
                    config.outputStream.close();
                }

            } catch (IOException e) {
                // Read errors and file write errors during the body end as -105.
                result = new HttpResult(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                onFailed(result);
                return result;
            } finally {
                try {
                    inputStream.close();
                    // Errors while closing here are ignored, so they never change the outcome
                    // already decided above.
                    dataOutputStream.close();

                    if (config.outputStream != null) {
                        config.outputStream.flush();
                        config.outputStream.close();
                    }
                } catch (IOException e) {

                }
            }

            // Success reaches listeners only through onFinished; the null return is the
            // synchronous caller's success signal.
            onFinished();
            return null;

        } catch (Exception ex) {
            // Anything not caught earlier, such as a runtime error from HttpRequest, becomes -1.
            result = new HttpResult(-1, "Exception:" + ex.getMessage());
            onFailed(result);
            return result;

        } finally {
            // Runs on every exit, including the early returns above.
            if (this.httpRequest != null) {
                // Runs after the body streams are closed, whether the request succeeded, failed or
                // was canceled.
                this.httpRequest.disconnect();
            }
        }
    }

    /**
     * All three must hold: state Finished, no failure result, and a 2xx or 3xx code, so 304 passes
     * and 404 does not. In asynchronous mode this stays false until the handler has run the
     * success callback.
     */
    public boolean isSuccess() {
        boolean result = true;
        // A 200 reply whose success callback has run gives true; the same reply followed by a -105
        // failure gives false through the result check.
        result &= state == State.Finished;
        result &= this.result == null;
        result &= responseCode >= 200 && responseCode < 400;
        return result;
    }

    protected  void postToCallback(final Runnable r) {
        // Lets the multipart progress callback share dispatch's cancel check and thread choice.
        dispatch(r);
    }

    /**
     * Gives an empty string when the body went to a file or nothing was received.
     */
    public String getBodyText() {
        // Decodes with the platform default charset, not config.charset.
        return new String(responseBody);
    }

    public TridentHttpTask setReadTimeout(int readTimeout) {
        // Returns this for chaining; the value takes effect only if set before doRequest reads it.
        this.config.setReadTimeout(readTimeout);
        return this;
    }



    ////////////////////////////////////////////////////////////////////////////
    //
    // ResultListener 及 Async 机制
    //
    ////////////////////////////////////////////////////////////////////////////

    public ResultListener resultListener;
    /**
     * Each listener is optional and is read when its callback runs, so setting or clearing one
     * mid-request changes only later callbacks.
     */
    public DataListener dataListener;
    public ProgressListener progressListener;
    public CompleteListener completeListener;

    /**
     * Created only by an asynchronous start; cancel and doRequest remove it from handler when it
     * is set.
     */
    public Runnable timeoutTask;

    /**
     * Runs on the handler thread after connectTimeout ms when the connection is not open or the
     * request body not sent yet. It calls onFailure directly rather than through dispatch, then cancels so the worker stops at
     * its next check and its later callbacks are dropped.
     */
    public final void onTimeout() {
        state = State.Failed;
        if (this.resultListener != null) {
            // onFailure is called before cancel because cancel clears resultListener. The -107
            // code sets this case apart from the failures doRequest reports.
            this.resultListener.onFailure(this,
                    new HttpResult(-107, "Connect timeout"));
        }
        cancel();
    }

    public interface ResultListener {
        void onSuccess(TridentHttpTask httpTask);
        void onFailure(TridentHttpTask httpTask, HttpResult failureResult);
    }

    public interface DataListener {
        /**
         * addedData is a new array for each chunk, so a listener may keep it. totalBytes is the
         * running total, and expectedBytes is 0 when the length is unknown.
         */
        void onData(TridentHttpTask httpTask, byte[] addedData, long totalBytes, long expectedBytes);
    }

    public interface ProgressListener {
        /**
         * For a raw upload, uploadedBytes is the size of one chunk; for multipart, it is the count
         * HttpRequest reports.
         */
        void onProgress(TridentHttpTask httpTask, long uploadedBytes);
    }

    public interface CompleteListener {
        /**
         * Called once the headers and response code are set, before the body is read.
         */
        void onComplete(TridentHttpTask httpTask);
    }

    public TridentHttpTask setBody(String body) {
        // Encodes with the platform default charset.
        config.setBody(body.getBytes());
        return  this;
    }

    public TridentHttpTask setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * Later callbacks are blocked twice, by the flag that dispatch checks and by clearing the
     * listeners. In synchronous mode timeoutTask is null, so handler is not touched.
     */
    public final void cancel() {
        // The flag is set first, so no new callback is queued while the listeners are being
        // cleared.
        canceled = true;
        clearListeners();
        if (this.timeoutTask != null) {
            // Removes a timer that has not fired yet; when called from onTimeout, the timer has
            // already run.
            this.handler.removeCallbacks(timeoutTask);
        }
    }

    public TridentHttpTask setConnectTimeout(int connectTimeout) {
        // In asynchronous mode this value is also the delay of the connect timer, so set it before
        // start.
        this.config.setConnectTimeout(connectTimeout);
        return this;
    }

    public TridentHttpTask addHeader(String field, String newValue) {
        config.header.put(field, newValue);
        return this;
    }

    public TridentHttpTask setParams(Map<String, String> params) {
        // Non-empty params make doRequest use the HttpRequest factory for the method instead of
        // the plain constructor.
        config.setParams(params);
        return this;
    }

    public TridentHttpTask setMultiParts(List<UploadPart> formParts) {
        // Parts are sent only for POST, and only when no upload stream or upload file is set.
        config.setMultiParts(formParts);
        return this;
    }

    public String getResponseHeader(String name) {
        // Case-sensitive lookup in responseHeaders; gives null before the reply arrives or when
        // the header is absent.
        String value = this.responseHeaders.get(name);
        return value;
    }

    /**
     * State becomes Failed only when the dispatched runnable runs, so a canceled task keeps its
     * earlier state.
     */
    public void onFailed(final HttpResult failure) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (TridentHttpTask.this.resultListener != null) {
                    TridentHttpTask.this.resultListener.onFailure(TridentHttpTask.this, failure);
                }
            }
        });
    }

    /**
     * Cancel is checked when posting and again when the runnable runs, because cancel may happen
     * in between. In asynchronous mode with no handler the callback is dropped silently.
     */
    public final void dispatch(final Runnable r) {
        if (canceled) {
            return;
        }
        Runnable taskWithCheck = new Runnable() {
            @Override
            public void run() {
                if (isCanceled(TridentHttpTask.this)) {
                    return;
                }
                r.run();
            }
        };
        //synchronous
        if (synchronous) {
            // Synchronous mode runs the callback inline on the caller's thread before dispatch
            // returns.
            taskWithCheck.run();
        } else {
            //Asynchronous
            if (handler != null) {
                // Posted callbacks run one at a time on the handler's thread, in the order they
                // were posted.
                handler.post(taskWithCheck);
            }
        }
    }

    public final void clearListeners() {
        LogUtil.d("SharpLog", "cleanListener");
        // After this, even a callback that passes the cancel check finds null listeners and does
        // nothing.
        this.resultListener = null;
        this.progressListener = null;
        this.completeListener = null;
        this.dataListener = null;
    }

    public static boolean isCanceled(TridentHttpTask task) {
        // Static read of the volatile flag, used inside the dispatched runnables.
        return task.canceled;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Listener Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    private void onProgressOnly(final int uploadedBytes) {
        // Queued once per chunk, so a large upload produces one callback per buffer.
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (TridentHttpTask.this.progressListener != null) {
                    TridentHttpTask.this.progressListener.onProgress(TridentHttpTask.this, uploadedBytes);
                }
            }
        });
    }

    private void onHeadersReady() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (TridentHttpTask.this.completeListener != null) {
                    TridentHttpTask.this.completeListener.onComplete(TridentHttpTask.this);
                }
            }
        });
    }

    private void onFinished() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                // Finished is set just before onSuccess, so a listener that calls isSuccess sees
                // the final state.
                state = State.Finished;
                if (TridentHttpTask.this.resultListener != null) {
                    TridentHttpTask.this.resultListener.onSuccess(TridentHttpTask.this);
                }
            }
        });
    }

    private void onData(final byte[] data, final long totalBytes, final long expectedBytes) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (TridentHttpTask.this.dataListener != null) {
                    TridentHttpTask.this.dataListener.onData(TridentHttpTask.this,
                            data,
                            totalBytes,
                            expectedBytes);
                }
            }
        });
    }

}

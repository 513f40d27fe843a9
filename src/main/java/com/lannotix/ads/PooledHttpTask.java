/*
 * Runs one HTTP request described by HttpRequestParams on a shared worker pool and reports back
 * through listeners on a caller-supplied Handler. startOn stores the handler and calls start,
 * which allows only one run, sets Running and hands off to call; call arms the deadline timer and
 * queues requestTask, which runs execute. execute checks the URL, builds the request with settings
 * and headers, sends any upload stream or multipart parts, reads status and headers, then streams
 * the body to a file or to memory. Every callback goes through postToHandler, which drops it once
 * cancel or a timeout has set canceled.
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.vallara.ads.common.connection.httplib.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-use HTTP task. The request runs on a pool shared by all instances, and callbacks are
 * posted to the handler given at start. A timer on that handler fails the task if the whole
 * request has not finished within the read timeout.
 */
public class PooledHttpTask {

    /**
     * Static, so queued work from every instance competes for the same pool of at most four
     * threads, and a burst of tasks can push older waiting ones out of the queue.
     */
    private static ThreadPoolExecutor executor;
    /**
     * When true, start runs execute on the calling thread and returns its error, and postToHandler
     * runs each callback inline instead of posting it.
     */
    private boolean runDirectly = false;
    /**
     * Volatile because the handler thread sets it while the pool thread polls it between chunks.
     */
    private volatile boolean canceled = false;

    /**
     * Holds the URL, method, timeouts, headers, query parameters, upload and download targets and
     * buffer sizes; the setters write into it and execute reads it once the task starts.
     */
    private HttpRequestParams params;

    /**
     * Kept in a field so the outer finally block in execute can disconnect whatever request was
     * built, even after an early return.
     */
    private HttpRequest request;
    /**
     * The last error from start or execute; it is reset to null at the top of start, and isSuccess
     * requires it to still be null.
     */
    private AcbError error = null;

    /**
     * Connection state
     */
    public enum State {
        /**
         * Init until start; Running from start until a result; Finished only once the success
         * callback runs; Failed when a posted failure runs or the deadline passes; Canceled after
         * cancel.
         */
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    /**
     * Set from both the worker and the handler thread. Finished is only set inside a posted
     * callback.
     */
    private State state = State.Init;
    /**
     * Stays -1 until execute reads the status line, so isSuccess is false for a task that never
     * got a response.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * Replaced by a new map once headers arrive, and starts empty so a lookup before then returns
     * null instead of throwing.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * Starts empty, not null, so getResponseText and getJson work before any response arrives.
     */
    private byte[] responseBody = new byte[0];

    /**
     * Filled by getJson on the first successful parse of responseBody.
     */
    private JSONObject responseJson = null;

    /**
     * Set by startOn; call posts the timer on it and postToHandler posts every callback on it, so
     * a threaded run needs it set before start.
     */
    private Handler handler;
    /**
     * Rebuilt on each call, so abort and requestTask remove this run's timer and no other.
     */
    private Runnable timeoutTask;

    private ResultListener resultListener;
    private ProgressListener progressListener;
    private FinishListener finishListener;
    private DataListener dataListener;

    /**
     * onSuccess fires after the whole body is read, whatever the status code; onFailure gets the
     * AcbError built in start, execute or onTimeout.
     */
    public interface ResultListener {
        void onSuccess(PooledHttpTask connection);

        void onFailure(PooledHttpTask connection, AcbError error);
    }

    public interface ProgressListener {
        /**
         * For a raw upload stream progress is one chunk's byte count; for multipart file parts it
         * is the uploaded value HttpRequest reports.
         */
        void onProgress(PooledHttpTask connection, long progress);
    }

    public interface FinishListener {
        void onFinish(PooledHttpTask connection);
    }

    public interface DataListener {
        /**
         * data is a fresh copy of one chunk, at is the running byte count including it, and total
         * is getContentLength's value; for example, with Content-Length 300 and three reads of 100
         * bytes, the calls get at 100, 200 and 300, each with total 300.
         */
        void onData(PooledHttpTask connection, byte[] data, long at, long total);
    }


    /**
     * Defaults to GET.
     */
    public PooledHttpTask(String url) {
        this(url, HttpRequest.Method.GET);
    }

    /**
     * Only records the URL and method in new params; nothing touches the network until startOn.
     */
    public PooledHttpTask(String url, HttpRequest.Method method) {
        state = State.Init;
        params = new HttpRequestParams(url);
        params.setMethod(method);
    }


    private void call(final Runnable request) {
        // A new Runnable per run, so removeCallbacks matches exactly the timer armed here.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        };
        // readTimeout is used here as the deadline for the whole task: connect, upload and
        // download together. It is measured from this call, so time spent waiting in the pool
        // queue counts against it.
        handler.postDelayed(timeoutTask, params.readTimeout);


        // One executor for all instances. It is created lazily under the class lock so concurrent
        // first calls build only one.
        synchronized (PooledHttpTask.class) {
            if (null == executor) {
                // Core 1, at most 4 threads, queue of 4. When the queue is full the oldest waiting
                // task is dropped without notice. Its timeout timer is still pending, so that task
                // ends with error -107.
                executor = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(4), new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }

        executor.execute(requestTask);
    }


    /**
     * Created with the object, so every start would queue this same runnable; the Init check in
     * start keeps it from being queued twice.
     */
    Runnable requestTask = new Runnable() {

        @Override
        public void run() {
            // execute reports its outcome through posted callbacks, so its returned error is not
            // needed here.
            execute();
            // The timer is removed only after execute returns, on every path. Callbacks posted
            // before this point still run.
            handler.removeCallbacks(timeoutTask);
        }
    };

    /**
     * Runs on the handler thread. The failure is reported first, because abort clears the
     * listeners.
     */
    private void onTimeout() {
        // Set before the listener runs, so a listener calling getState sees Failed.
        state = State.Failed;
        if (null != resultListener) {
            // -107 and its Connect timeout text are used however far the request got, including
            // mid-download.
            resultListener.onFailure(this, new AcbError(-107, "Connect timeout"));
        }
        // Marks the task canceled, so the worker stops at its next check and every later posted
        // callback is dropped.
        abort();
    }

    /**
     * Shared by cancel and onTimeout. Setting canceled first makes postToHandler drop every
     * callback already queued or still to come, then the listeners are cleared and the timer is
     * removed; nothing in this class resets canceled.
     */
    private void abort() {
        canceled = true;
        clearListeners();
        // Before start both timeoutTask and handler are null, so this check keeps a cancel on a
        // fresh task from touching the handler.
        if (null != timeoutTask) {
            handler.removeCallbacks(timeoutTask);
        }
    }


    /**
     * Returns this for chaining. A listener set after cancel or a timeout still gets nothing,
     * because postToHandler drops all callbacks once canceled.
     */
    public PooledHttpTask setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }


    /**
     * Without a data listener the body is still read and kept; only the per-chunk callbacks are
     * skipped.
     */
    public PooledHttpTask setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
        return this;
    }

    public PooledHttpTask setBodyText(String body) {
        // Encoded with the platform default charset.
        params.setBody(body.getBytes());
        return this;
    }

    public PooledHttpTask setBody(byte[] body) {
        params.setBody(body);
        return this;
    }


    /**
     * This value is also the whole-task deadline armed in call, not only the socket read timeout;
     * for example, 10000 fails any task still running ten seconds after start.
     */
    public PooledHttpTask setReadTimeout(int timeout_millis) {
        params.setReadTimeout(timeout_millis);
        return this;
    }


    /**
     * Passed to the request as its connect timeout; it does not change the task deadline.
     */
    public PooledHttpTask setConnectTimeout(int timeout_millis) {
        params.setConnectTimeout(timeout_millis);
        return this;
    }


    public PooledHttpTask setHeaders(Map<String, String> headers) {
        // Merged into headers already set; it does not replace them.
        this.params.headers.addAll(headers);
        return this;
    }


    /**
     * Non-empty query parameters make execute build the request through the per-method factory
     * instead of the plain constructor.
     */
    public PooledHttpTask setParams(Map<String, String> params) {
        this.params.setQueryParams(params);
        return this;
    }

    /**
     * @param handler which thread the callbacks were triggered on
     */
    public void startOn(Handler handler) {
        // Always switches to threaded mode, so callbacks from here on go through the handler.
        runDirectly = false;
        this.handler = handler;
        start();
    }


    /**
     * The Handler is bound to the calling thread's Looper, so that thread must have one.
     */
    public void startWithNewHandler() {
        // The no-argument Handler constructor throws a RuntimeException on a thread with no
        // Looper, so the task never starts then.
        startOn(new Handler());
    }


    /**
     * Returns the error for early failures or direct runs, and null once the request is queued, so
     * a null return does not mean success.
     */
    AcbError start() {
        error = null;
        // A task runs at most once. A second start reports -101 and leaves the state unchanged.
        if (state != State.Init) {
            error = new AcbError(-101, "Connection has run!");
            // Posted like any other failure, so the listener hears about the second start only if
            // the task was not canceled.
            notifyFailure(error);
            return error;
        }

        // Set on the caller's thread before queuing, so a second start from the same thread sees
        // Running and is rejected.
        state = State.Running;

        // In direct mode the request runs on the caller's thread and callbacks run inline.
        // Otherwise the result is only delivered through the listeners.
        if (runDirectly) {
            return execute();
        } else {

            call(requestTask);
            return null;
        }
    }

    /**
     * Returns null when the body was read in full, or else the same error it posted; the returned
     * value matters only in direct mode.
     */
    AcbError execute() {
        // The task may be canceled while it waits in the pool. No failure callback is posted
        // because the listeners are already cleared.
        if (canceled) {
            error = new AcbError(-104, "connection is canceled");
            return error;
        }

        try {//check url
            // The URL is checked before any connection is opened, so a malformed one fails fast
            // with -103.
            HttpRequest.toUrl(this.params.url);

        } catch (Exception e) {
            error = new AcbError(-103, "URL is invalid:" + e.getMessage());
            notifyFailure(error);
            return error;
        }


        if (params.uploadFile != null) {//upload file
            try {
                // Opened before connecting, so a missing upload file fails with -102 whatever the
                // method.
                this.params.uploadStream = new BufferedInputStream(new FileInputStream(this.params.uploadFile));
            } catch (FileNotFoundException e) {
                error = new AcbError(-102, "upload file not found");
                notifyFailure(error);
                return error;
            }
        }


        try {

            // Query parameters go through a factory chosen per method. Without them the request is
            // built from the URL as given.
            if ((params.queryParams != null) && (params.queryParams.size() > 0)) {
                // For example, a GET with the map {q=1} goes through HttpRequest.get with that
                // map, while a GET with an empty map uses the plain constructor.
                switch (params.method) {
                    case POST:
                        request = HttpRequest.post(params.url, params.queryParams, true);
                        break;
                    case GET:
                        request = HttpRequest.get(params.url, params.queryParams, true);

                        break;
                    case DELETE:
                        request = HttpRequest.delete(params.url, params.queryParams, true);

                        break;
                    case HEAD:
                        request = HttpRequest.head(params.url, params.queryParams, true);
                        break;
                    case PUT:
                        request = HttpRequest.put(params.url, params.queryParams, true);
                        break;
                    default:
                        break;
                }
            } else {
                request = new HttpRequest(params.url, params.method);
            }

            request.useCaches(params.useCaches);
            request.readTimeout(params.readTimeout);
            request.connectTimeout(params.connectTimeout);
            request.followRedirects(params.followRedirects);
            // Applied before the header loop, which skips User-Agent, so the agent sent always
            // comes from params.userAgent.
            request.userAgent(params.userAgent);

            // Holds every value added per header name, including values merged by repeated
            // setHeaders calls.
            Map<String, ArrayList<String>> headers = params.headers.getAll();

            if ((headers != null) && (!headers.isEmpty())) {

                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {

                    List<String> myLists = entry.getValue();
                    // A header whose value list is empty is skipped entirely rather than sent
                    // blank.
                    if ((null != myLists) && (myLists.size() > 0)) {

                        String key = entry.getKey();
                        // the user agent is set separately
                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        String headerValue = myLists.get(0);
                        StringBuilder sb = new StringBuilder();
                        sb.append(headerValue);

                        // Multiple values for one header are joined with ";". For example, ["a",
                        // "b"] is sent as "a;b".
                        for (int i = 1; i < myLists.size(); i++) {
                            sb.append(";");
                            sb.append(myLists.get(i));
                        }
                        request.header(key, sb.toString());
                    }
                }
            }

            //add post fields or upload filepath content
            if (params.method == HttpRequest.Method.POST || params.method == HttpRequest.Method.PUT) {
                // A raw upload stream takes priority; when one is set, multipart parts are not
                // sent.
                if (null != params.uploadStream) {
                    // Both the wrapper and the chunk array use uploadBufferSize, so each loop pass
                    // moves at most that many bytes.
                    InputStream inputStream = new BufferedInputStream(params.uploadStream, params.uploadBufferSize);
                    try {
                        request.enableOutput();
                        BufferedOutputStream os = request.openOutput();

                        byte[] data = new byte[params.uploadBufferSize];
                        int count = -1;

                        // Stops at end of stream or on cancel. Each progress call reports the size
                        // of this chunk, not the running total.
                        while ((count = inputStream.read(data)) != -1 && !canceled) {
                            os.write(data, 0, count);

                            final int written = count;
                            // Each chunk posts its own runnable, so a large upload can queue many
                            // progress callbacks on the handler.
                            postToHandler(new Runnable() {
                                public void run() {
                                    if (null != progressListener) {
                                        progressListener.onProgress(PooledHttpTask.this, written);
                                    }
                                }
                            });
                        }

                    } catch (IOException e) {
                        error = new AcbError(-105,
                                "Upload File Exception:" + e.getMessage());
                        notifyFailure(error);
                        return error;

                    } finally {
                        // Both the wrapping buffer and the original stream are closed. Close
                        // errors are ignored.
                        try {
                            inputStream.close();
                            params.uploadStream.close();
                        } catch (IOException e) {
                        }

                    }
                } else if (params.method == HttpRequest.Method.POST) {
                    // Parts are used only for POST without an upload stream; a PUT never sends
                    // them.
                    if ((null != params.parts) && (params.parts.size() > 0)) {
                        try {
                            // Parts are added in list order; an IOException in any part stops the
                            // loop and fails the task with -105.
                            for (UploadPart part : params.parts) {
                                InputStream stream = null;
                                if (part.isFilePart()) {
                                    //add file inputStream
                                    request.progress(new HttpRequest.UploadProgress() {

                                        @Override
                                        public void onUpload(final long uploaded, long total) {
                                            postToHandler(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (null != progressListener) {
                                                        progressListener.onProgress(PooledHttpTask.this, uploaded);
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    stream = part.getInputStream();
                                    // A part's own stream takes precedence over its file path.
                                    if (stream == null) {
                                        try {
                                            stream = new BufferedInputStream(new FileInputStream(
                                                    part.getFile()));
                                        } catch (FileNotFoundException e) {
                                            // A missing file in any part fails the whole task with
                                            // -102, even though earlier parts were already added.
                                            error = new AcbError(-102, "upload file not found");
                                            notifyFailure(error);
                                            return error;
                                        }

                                    }
                                    request.part(part.getName(), part.getFileName(), part.getContentType(), stream);
                                } else {
                                    request.part(part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException e) {
                            error = new AcbError(-105,
                                    "Upload Multi Parts IO Exception:" + e.getMessage());
                            notifyFailure(error);
                            return error;

                        }
                    }
                }

            }

            //send http
            if (canceled) {
                // This is the last cancel check before the response; a cancel after it still lets
                // the status and headers be read, while the body loop stops and later callbacks
                // are dropped.
                error = new AcbError(-104, "connection is canceled");
                return error;
            }

            // Failures while reading the status or headers fall through to the outer catch and are
            // reported as -1.
            responseCode = request.code();
            responseMessage = request.message();
            Map<String, List<String>> headerFields = request.headers();
            responseHeaders = new HashMap<String, String>();
            // Multiple values are joined with ",". Entries with a null key are dropped. Keys keep
            // their received case, and getResponseHeader looks them up by exact key.
            for (Map.Entry entry : headerFields.entrySet()) {
                String value = TextUtils.join(",", (List<String>) entry.getValue());
                if (entry.getKey() != null) {
                    responseHeaders.put((String) entry.getKey(), value);
                }
            }

            // Fires once the status and headers are read, before the body is downloaded.
            postToHandler(new Runnable() {
                public void run() {
                    if (null != finishListener) {
                        finishListener.onFinish(PooledHttpTask.this);
                    }
                }
            });

            // file handler: a partial response (206) is appended to the existing file
            if (this.params.downloadFile != null) {
                try {
                    // Any status other than 206 deletes the old file first, so stale content is
                    // not kept. A 206 opens the file in append mode.
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        this.params.downloadFile.delete();
                    }
                    FileOutputStream fileOutputStream=new FileOutputStream(this.params.downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                    this.params.downloadStream = new BufferedOutputStream(fileOutputStream);
                } catch (Exception e) {
                    // A file that cannot be opened, for example in a directory that does not
                    // exist, ends the task with -102.
                    error = new AcbError(-102, "download file can't access");
                    notifyFailure(error);
                    return error;
                }
            }


            // The same downloadBufferSize sets both the stream buffer and the largest chunk a
            // single read can return.
            InputStream inputStream = new BufferedInputStream(request.stream(), this.params.downloadBufferSize);
            final byte[] body = new byte[this.params.downloadBufferSize];
            // 0 when Content-Length is missing or not a number.
            final long totalLength = this.getContentLength();
            long hasRead = 0;
            long len = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // The cancel check comes after each read, so a chunk read just after cancel is
                // dropped without being stored or reported.
                while ((len = inputStream.read(body)) != -1 && !canceled) {
                    // Each chunk gets its own copy because the read buffer is reused while the
                    // copy is handed to another thread.
                    final byte[] data = new byte[(int)len];
                    System.arraycopy(body, 0, data, 0, (int)len);
                    // hasRead is a long, so the running count stays correct past two gigabytes
                    // even though each chunk fits an int.
                    hasRead = hasRead + len;
                    final long newReceived = hasRead;
                    if (this.params.downloadStream != null) {
                        this.params.downloadStream.write(data);
                    } else {
                        byteArrayOutputStream.write(data);
                    }
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null) {
                                dataListener.onData(PooledHttpTask.this, data, newReceived, totalLength);
                            }
                        }
                    });
                }
                // When a download file is set, the body goes only to the file and responseBody
                // stays empty. If the task is canceled mid-read, this holds only the bytes
                // received so far.
                if (this.params.downloadStream == null) {
                    responseBody = byteArrayOutputStream.toByteArray();
                } else {
                    // Closed here, so a final write that fails (a full disk) fails the task.
                    this.params.downloadStream.close();
                }

            } catch (IOException e) {
                error = new AcbError(-105,
                        "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyFailure(error);
                return error;
            }finally {
                try {
                    // This also runs after the catch returns, so the network stream and any
                    // download file are closed on failure too.
                    inputStream.close();
                    byteArrayOutputStream.close();
                    if (this.params.downloadStream != null) {
                        this.params.downloadStream.flush();
                        this.params.downloadStream.close();
                    }
                }catch (IOException e) {
                }
            }

            // Posted even when the loop ended on cancel, in which case postToHandler drops it and
            // the state stays Canceled.
            postToHandler(new Runnable() {

                @Override
                public void run() {
                    // Finished is set here, on the handler thread. isSuccess stays false until
                    // this callback has run.
                    state = State.Finished;
                    if (null != resultListener) {
                        resultListener.onSuccess(PooledHttpTask.this);
                    }
                }

            });
            // No status check happens on this path, so a 404 response whose body reads without
            // error still reaches onSuccess; isSuccess is what rejects it.
            return null;
        }catch (Exception e) {
            // Any other exception, including a runtime one, is reported as -1.
            error = new AcbError(-1, "Exception:" + e.getMessage());
            notifyFailure(error);
            return error;
        } finally {
            try {
                if (this.request != null) {
                    // Runs on every exit path, including early returns. Its own errors are
                    // ignored.
                    this.request.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }


    private void clearListeners() {
        AdLogger.debug("SharpLog","cleanListener");
        resultListener = null;
        progressListener = null;
        finishListener = null;
        dataListener = null;
    }

    /**
     * The state becomes Failed only when the posted callback runs. If the task is canceled first,
     * it stays Canceled.
     */
    private void notifyFailure(final AcbError error) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (null != resultListener) {
                    resultListener.onFailure(PooledHttpTask.this, error);
                }
            }
        });
    }

    private void postToHandler(final Runnable action) {
        // Checked both when posting and when running, so nothing reaches a listener after cancel
        // or timeout.
        if (canceled) {
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {
                if (canceled) {
                    return;
                }
                action.run();
            }
        };

        if (runDirectly) {
            runnable.run();
        } else if (handler != null) {
            handler.post(runnable);
        }
    }


    /**
     * Looks up the exact key Content-Length, so a header received as content-length gives 0; a
     * value such as -5 is returned as is, and only non-numbers become 0.
     */
    public long getContentLength() {
        long result;
        try {
            // A missing header passes null, which Long.parseLong rejects with
            // NumberFormatException, giving 0.
            result = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public String getUrl() {
        return params.url;
    }

    public void cancel() {
        AdLogger.debug("SharpLog","cancel has been invoked");
        // The state is set before abort, and abort stops any posted failure from changing it.
        state = State.Canceled;
        // Allowed in any state; on a finished task it only clears the listeners and sets Canceled,
        // after which isSuccess returns false.
        abort();
    }


    public byte[] getResponseBody() {
        // Returns the field itself, so a caller that changes the array also changes what
        // getResponseText and a first getJson see.
        return responseBody;
    }

    public String getResponseText() {
        // Decoded with the platform default charset.
        return new String(responseBody);
    }

    public JSONObject getJson() {
        // A successful parse is cached. A failed parse returns null and is retried on the next
        // call.
        if (null == responseJson && null != responseBody) {
            responseJson = parseJson(responseBody);
        }
        return responseJson;
    }

    public JSONObject parseJson(byte[] data) {
        try {
            // Decoded with the platform default charset like getResponseText; an empty body throws
            // JSONException here and yields null.
            return new JSONObject(new String(data));
        } catch (JSONException e) {
            if (AdLogger.isDebugEnabled()) {
                AdLogger.error(e.toString());
            }
        }
        return null;
    }


    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        // Requires the success callback to have run and no error recorded.
        boolean result = ((state == State.Finished) & (error == null));
        // Any 2xx or 3xx status counts. For example, 304 passes and 404 fails.
        result = result & (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST);
        return result;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseHeader(String headerKey) {
        return responseHeaders.get(headerKey);
    }
    public Map<String, String> getResponseHeaders() {
        // Returns the live map, so changes made by a caller show up in getResponseHeader and
        // getContentLength.
        return responseHeaders;
    }
    public State getState() {
        return state;
    }

    public AcbError getError() {
        // Written by execute on the worker thread; null after success and while the task is still
        // queued.
        return error;
    }


}

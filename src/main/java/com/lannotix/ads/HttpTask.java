/*
 * Runs one HTTP request per instance and reports its progress and outcome through optional
 * callbacks. Builder-style setters fill HttpTaskParams, then startOn, startDefault or executeSync
 * calls launch, which moves the state from Init to Running and runs performRequest either inline
 * or on a new thread. performRequest builds the HttpRequest, writes any file or multipart body,
 * reads the status and headers, then streams the body into a file, a caller stream or memory.
 * Every callback goes through dispatch, which runs it inline in sync mode or posts it to the
 * handler, and drops it once canceled is set. Because launch requires the Init state, a task runs
 * at most once.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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

import net.vallara.common.connection.httplib.HttpRequest;

/**
 * Network's Requester. The Executing thread may be the handler thread or self-thread when executing Synchronized.
 */
public class HttpTask {
    /**
     * Set by the start method; decides whether dispatch runs callbacks inline or posts them to
     * handler, and whether launch arms the connect timer.
     */
    public boolean syncMode = false;
    /**
     * Volatile because cancel can run on the handler or caller thread while the worker thread
     * polls it; only cancel sets it, and nothing resets it, so every later callback is dropped.
     */
    public volatile boolean canceled = false;
    /**
     * Cleared by launch and set by each failure path; isSuccess requires it to be null.
     */
    public TaskError error = null;
    public HttpTaskParams requestParams;
    /**
     * Init until launch sets Running; Finished and Failed are set inside dispatched runnables, so
     * in async mode they change on the handler thread.
     */
    public ConnState state = ConnState.Init;
    /**
     * Stays -1 until the status line is read, which keeps isSuccess false until then.
     */
    public int responseCode = -1;
    /**
     * Replaced by a new map once the response arrives, each key holding its values joined with
     * commas.
     */
    public Map<String,String> responseHeaders = new HashMap<>();
    public ResultCallback resultCallback;
    public DataCallback dataCallback;
    public CompleteCallback completeCallback;
    public ProgressCallback progressCallback;
    /**
     * Set only by startOn; receives the posted callbacks and the connect-timeout runnable.
     */
    public Handler handler;
    /**
     * Kept as a field so the finally block in performRequest can disconnect it on every exit.
     */
    public HttpRequest request;
    /**
     * Posted by launch in async mode and removed once connected, when the worker thread ends, or
     * on cancel.
     */
    public Runnable timeoutRunnable;

    /**
     * Constructor
     * @param url url
     */
    public HttpTask(String url) {
        this(url, HttpRequest.Method.GET);
    }

    /**
     * Constructor
     * @param url url
     * @param method request method
     */
    public HttpTask(String url, HttpRequest.Method method) {
        state = ConnState.Init;
        requestParams = new HttpTaskParams(url);
        requestParams.setMethod(method);
    }

    /**
     * Set timeout, time-unit is ms
     * @param timeoutValue timeoutValue
     * @return Current Object
     */
    public HttpTask setConnectTimeout(int timeoutValue) {
        requestParams.setConnectTimeout(timeoutValue);
        return this;
    }

    /**
     * Set callback
     * @param resultCallback Receive connResult
     * @return Return self
     */
    public HttpTask setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public HttpTask setReadTimeout(int readTimeout){
        requestParams.setReadTimeout(readTimeout);
        return this;
    }

    /**
     * Add request head
     * @param headers  headers
     * @return Return self
     */
    public HttpTask addHeaders(Map<String, String> headers) {
        // Added to requestParams.headers; performRequest later sends several values for one key as
        // a single semicolon-joined header and skips User-Agent.
        requestParams.headers.addAll(headers);
        return this;
    }

    /**
     * Set file to upload
     * @param  file upload file
     * @return self
     */
    public HttpTask setUploadFile(File file) {
        // The file is only opened when performRequest runs, where a missing file fails with -102;
        // it becomes the body only for POST or PUT.
        requestParams.setUploadFile(file);
        return this;
    }

    /**
     * Use asynchronous mode. Callbacks are posted to the given handler.
     * @param mHandler handler that receives the callbacks
     */
    public void startOn(Handler mHandler) {
        // The handler must be set before launch, which posts the timeout runnable to it and then
        // uses it for every callback.
        syncMode = false;
        handler = mHandler;
        launch();
    }

    /**
     * Synchronous Mode
     */
    public void executeSync() {
        syncMode = true;
        // Blocks the caller: performRequest and every callback run on this thread before it
        // returns, leaving the outcome in error and state.
        launch();
    }

    /**
     * Asynchronous mode on a new Handler of the current thread
     */
    public void startDefault() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        startOn(new Handler());
    }

    public ConnState getState() {
        return state;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Get one response head
     * @param key header's key
     * @return head's value
     */
    public String getHeader(String key) {
        // Exact-key lookup in the map built from the response, so it returns null before a
        // response arrives or when the header is absent.
        return responseHeaders.get(key);
    }

    /**
     * It is success if the Connection is finished without error and its responseCode is at least 200 and below 400
     * @return Success or not
     */
    public boolean isSuccess() {
        boolean success = (state == ConnState.Finished) & (error == null);
        int code = responseCode;
        // For example, Finished with no error and code 302 gives true, code 404 gives false, and
        // -1 before any response gives false.
        success &= code >= 200 && code < 400;
        return success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getContentLength() {
        // Matched exactly as the server spelled the name, since responseHeaders is a plain
        // HashMap.
        String content_length_str = getHeader("Content-Length");
        long length = 0L;
        try {
            // A missing header makes parseLong(null) throw, as does a non-numeric value; both
            // yield 0, which DataCallback then receives as contentSize.
            length = Long.parseLong(content_length_str);
        } catch (Exception e) {
            length = 0L;
        }
        return length;
    }

    /**
     * Runs on the handler thread when the posted timer fires; it calls onFailed directly rather
     * than through dispatch, then cancels so callbacks from the still-running worker are dropped.
     */
    public final void onConnectTimeout(){
        state = ConnState.Failed;
        if (resultCallback != null) {
            resultCallback.onFailed(this, new TaskError(-107, "Connect timeout"));
        }
        cancel();
    }

    /**
     * Cancel request, disable callbacks and not execute current request any more
     */
    public final void cancel() {
        // Set first so dispatch and the worker loops stop at their next check before the listeners
        // are cleared.
        canceled = true;
        clearListeners();
        // Guarded because timeoutRunnable is only created by an async launch.
        if(timeoutRunnable != null){
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Helper interface class connResult callback
     */
    public interface ResultCallback {
        void onFinished(HttpTask connection);

        void onFailed(HttpTask connection, TaskError error);
    }

    public interface ProgressCallback{
        void onProgress(HttpTask connection, long currentSize);
    }

    public interface CompleteCallback{
        void onComplete(HttpTask connection);
    }

    public interface DataCallback{
        void onData(HttpTask connection, byte[] aBytes, long currentSize, long contentSize);
    }

    public enum ConnState {
        Init, Running, Finished, Failed, Canceled
    }

    /**
     * In sync mode returns the request's error, or null on success; in async mode returns null at
     * once and the outcome arrives through callbacks.
     */
    public final TaskError launch() {
        error = null;
        // Any launch after the first finds a state other than Init and is refused with -101 plus a
        // failure callback.
        if (state != ConnState.Init) {
            error = new TaskError(-101, "Connection has run!");
            notifyFailure(error);
            return error;
        }
        state = ConnState.Running;
        if(syncMode){
            return performRequest();
        }else{
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onConnectTimeout();
                }
            };
            // The delay is connectTimeout. performRequest removes the runnable once the connection
            // is open and any request body is sent, so it bounds connecting and the upload, not the
            // download that follows.
            handler.postDelayed(timeoutRunnable, requestParams.connectTimeout);
            // The request runs on its own thread; when it returns the timer is removed in case it
            // is still pending, for example after a failure before connecting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    performRequest();
                    handler.removeCallbacks(timeoutRunnable);
                }
            }).start();
            return null;
        }
    }

    /**
     * Runs the whole request on the current thread and returns the error, or null on success. The
     * do-while(false) lets failure paths break to the shared return, while some paths return
     * directly; failures are reported through notifyFailure, except the cancel paths, which only
     * set error since dispatch would drop the callback.
     */
    public TaskError performRequest(){
        do{
            // canceled check
            if (canceled) {
                // A task canceled before it runs ends here with -104 and no callback.
                error = new TaskError(-104,
                        "connection is canceled");
                break;
            }

            // url format check
            try {
                // Only validates the URL; the parsed result is discarded and any exception becomes
                // -103.
                HttpRequest.toUrl(requestParams.url);
            } catch (Exception e) {
                error = new TaskError(-103, "URL is invalid:"
                        + e.getMessage());
                notifyFailure(error);
                return error;
            }

            //upload file open input stream
            if(requestParams.uploadFile != null){
                try {
                    // Opened before the request is built, so a missing file fails with -102
                    // without connecting.
                    requestParams.uploadStream = new BufferedInputStream(new FileInputStream(requestParams.uploadFile));
                } catch (FileNotFoundException e) {
                    error = new TaskError(-102, "upload file not found");
                    notifyFailure(error);
                    return error;
                }
            }
            try {
                // create request
                if(requestParams.params != null && requestParams.params.size() > 0){
                    // With parameters, the static factory for the method builds the request from
                    // the URL and params; without them a plain request is made from the URL and
                    // method.
                    switch (requestParams.method){
                        case GET:
                            request = HttpRequest.get(requestParams.url, requestParams.params, true);
                            break;
                        case POST:
                            request = HttpRequest.post(requestParams.url, requestParams.params, true);
                            break;
                        case PUT:
                            request = HttpRequest.put(requestParams.url, requestParams.params, true);
                            break;
                        case HEAD:
                            request = HttpRequest.head(requestParams.url, requestParams.params, true);
                            break;
                        case DELETE:
                            request = HttpRequest.delete(requestParams.url, requestParams.params, true);
                            break;
                    }
                }
                else{
                    request = new HttpRequest(requestParams.url, requestParams.method);
                }
                // All connection options are applied before headers and body, because
                // HttpURLConnection settings must precede connecting.
                request.followRedirects(requestParams.allowRedirectStrategy.booleanValue());

                request.connectTimeout(requestParams.connectTimeout);
                request.readTimeout(requestParams.readTimeout);
                request.allowUserInteraction(requestParams.allowUserInteraction.booleanValue());
                request.userAgent(requestParams.userAgent);
                // add headers
                Map<String, ArrayList<String>> headers = requestParams.headers.getAll();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                        List<String> valueList = entry.getValue();
                        if (valueList != null && valueList.size() > 0) {
                            String key = entry.getKey();
                            // skip user-agent
                            if (key.equalsIgnoreCase("User-Agent")) {
                                // Skipped because userAgent was applied above, so a header entry
                                // cannot override it.
                                continue;
                            }
                            // Several values for one key become one header joined with semicolons,
                            // e.g. ["a", "b"] is sent as "a;b".
                            StringBuilder value = new StringBuilder(valueList.get(0));
                            for (int i = 1; i < valueList.size(); i++) {
                                value.append(";").append(valueList.get(i));
                            }
                            request.header(key, value.toString());
                        }
                    }
                }

                // write request body
                if (requestParams.method == HttpRequest.Method.POST || requestParams.method == HttpRequest.Method.PUT) {
                    // A single upload file takes precedence over multipart parts and is sent for
                    // both POST and PUT.
                    if (requestParams.uploadStream != null) {// single file
                        // Wraps the already buffered upload stream with a buffer of
                        // uploadBufferSize, which also sizes each read.
                        InputStream inputStream = new BufferedInputStream(requestParams.uploadStream, requestParams.uploadBufferSize);
                        try {
                            request.enableOutput();
                            BufferedOutputStream outputStream = request.openOutput();
                            int bytesRead = -1;
                            byte[] buffer = new byte[requestParams.uploadBufferSize];
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                // Cancel stops writing after the current read; the check after the
                                // body then ends the task with -104.
                                if (canceled) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                                // Copied into a final local for the runnable; the progress value
                                // is this chunk's size, not a running total.
                                final int fileReadBytes = bytesRead;
                                dispatch(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressCallback != null) {
                                            progressCallback.onProgress(HttpTask.this, fileReadBytes);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            error = new TaskError(-105, "Upload File Exception:" + e.getMessage());
                            notifyFailure(error);
                            break;
                        } finally {
                            try {
                                inputStream.close();
                                // Both the wrapper and the upload stream are closed after success,
                                // error or cancel.
                                requestParams.uploadStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // multipart body
                    else if (requestParams.method == HttpRequest.Method.POST && requestParams.parts != null && requestParams.parts.size() > 0) {
                        // Parts are added in list order; plain form fields become name/value parts
                        // and skip the stream handling.
                        try {
                            for (UploadPart part : requestParams.parts) {
                                InputStream inputStream = null;
                                if (part.isFilePart()) {// file or stream part
                                    // Each file part installs a new listener on the request,
                                    // replacing the previous one, and passes uploadedBytes through
                                    // to progressCallback.
                                    request.progress(new HttpRequest.UploadProgress() {
                                        @Override
                                        public void onUpload(final long uploadedBytes, final long totalBytes) {
                                            dispatch(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressCallback != null) {
                                                        progressCallback.onProgress(HttpTask.this, uploadedBytes);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    inputStream = part.getInputStream();
                                } else {// plain form field
                                    request.part(part.getName(), part.getValue());
                                    continue;
                                }
                                // A part with no stream of its own is read from its file; a
                                // missing file fails the whole task with -102.
                                if (inputStream == null) {
                                    try {
                                        inputStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                    } catch (FileNotFoundException e) {
                                        error = new TaskError(-102, "upload file not found");
                                        notifyFailure(error);
                                        return error;
                                    }
                                }
                                request.part(part.getName(), part.getFileName(), part.getContentType(), inputStream);
                            }
                        } catch (IOException e) {
                            error = new TaskError(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                            notifyFailure(error);
                            return error;
                        }
                    }
                }

                if (canceled) {
                    error = new TaskError(-104,
                            "connection is canceled");
                    break;
                }

                // Connected within the connect timeout: from here the read timeout bounds the
                // transfer, so the connect timer is removed.
                request.connection.connect();
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }

                //  Get response code
                responseCode = request.code();
                request.closeBody();
                //  Get response Header
                Map<String, List<String>> headerList = request.headers();
                // Each header's values are joined with commas, so two Set-Cookie lines become one
                // comma-separated string.
                responseHeaders = new HashMap<>();
                for(Map.Entry entry : headerList.entrySet()){
                    String headerValue = TextUtils.join(",", (List)entry.getValue());
                    responseHeaders.put((String) entry.getKey(), headerValue);
                }

                // Fires once the status and headers are in, before the body is read; in async mode
                // it is posted and may run while the body is still downloading.
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        if(completeCallback != null){
                            completeCallback.onComplete(HttpTask.this);
                        }
                    }
                });

                BufferedOutputStream fileOutputStream = requestParams.downloadStream;
                if(requestParams.downloadFile != null){
                    try {
                        // Only 206 Partial Content appends to an existing file, as when resuming;
                        // any other code deletes it so the body is written from byte 0.
                        if(responseCode != HttpURLConnection.HTTP_PARTIAL){
                            requestParams.downloadFile.delete();
                        }
                        FileOutputStream old = new FileOutputStream(requestParams.downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                        fileOutputStream = new BufferedOutputStream(old);
                        // Stored back so requestParams.downloadStream refers to the stream now
                        // writing the file.
                        requestParams.downloadStream = fileOutputStream;
                    } catch (Exception e) {
                        error = new TaskError(-102, "download file can't access");
                        notifyFailure(error);
                        break;
                    }
                }
                //  Get response body
                InputStream inputStream;
                inputStream = new BufferedInputStream(request.stream(), requestParams.downloadBufferSize);
                byte  bytesReceived[] = new byte[requestParams.downloadBufferSize];
                long totalBytesReceied = 0;
                final long contentLength = getContentLength();
                ByteArrayOutputStream bytesOutput = new ByteArrayOutputStream();
                try {
                    int bytesRead;
                    // The canceled check follows the read, so after a cancel the loop stops and
                    // the Finished dispatch below is dropped, and the method returns null with no
                    // callback.
                    while ((bytesRead = inputStream.read(bytesReceived)) != -1 && !canceled) {
                        // A fresh copy per chunk, because bytesReceived is overwritten by the next
                        // read while a posted DataCallback may still be pending.
                        final byte aBytes[] = new byte[bytesRead];
                        System.arraycopy(bytesReceived, 0, aBytes, 0, bytesRead);
                        totalBytesReceied += bytesRead;
                        final long total = totalBytesReceied;
                        // With neither a download file nor a stream, the body is collected in
                        // memory instead.
                        if(fileOutputStream != null){
                            fileOutputStream.write(aBytes);
                        }
                        else{
                            bytesOutput.write(aBytes);
                        }
                        dispatch(new Runnable() {
                            @Override
                            public void run() {
                                if (dataCallback != null) {
                                    // total is the running byte count; contentLength is 0 when
                                    // Content-Length was absent or unparsable.
                                    dataCallback.onData(HttpTask.this, aBytes, total, contentLength);
                                }
                            }
                        });
                    }
                    if(fileOutputStream == null){
                        bytesOutput.toByteArray();
                    }
                    else{
                        // Closed here, so a final write that fails (a full disk) fails the task.
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    error = new TaskError(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                    notifyFailure(error);
                    break;
                } finally {
                    try {
                        inputStream.close();
                        bytesOutput.close();
                        // Flushed and closed here after a failure too, including a stream passed
                        // in as downloadStream.
                        if(fileOutputStream != null){
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }

                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        // Finished is set only when this runnable runs, so a task canceled before
                        // then never reaches Finished.
                        state = ConnState.Finished;
                        if (resultCallback != null) {
                            resultCallback.onFinished(HttpTask.this);
                        }
                    }
                });
                return null;
            } catch (Exception e) {
                // Any other exception, such as one from connecting or reading the code, becomes
                // error -1.
                error = new TaskError(-1, "Exception:"  + e.getMessage());
                notifyFailure(error);
                break;
            } finally {
                // Runs on every exit from the try, including the success return, so the connection
                // is disconnected each time.
                try{
                    if(request != null){
                        request.disconnect();
                    }
                }
                catch (Exception ignored){

                }
            }
        }while (false);
        return error;
    }

    public void notifyFailure(final TaskError error) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                // State becomes Failed only when the runnable runs, so after a cancel the state is
                // left as it was.
                state = ConnState.Failed;
                if (resultCallback != null) {
                    resultCallback.onFailed(HttpTask.this, error);
                }
            }
        });
    }

    public final void dispatch(Runnable action){
        // Checked twice: here so nothing is queued after cancel, and inside the runnable because a
        // cancel can land between posting and running.
        if(canceled){
            return;
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(canceled){
                    return;
                }
                action.run();
            }
        };
        if(syncMode){
            runnable.run();
        }
        else{
            // In async mode with no handler the callback is skipped.
            if(handler != null) {
                handler.post(runnable);
            }
        }
    }

    public final void clearListeners(){
        resultCallback = null;
        progressCallback = null;
        completeCallback = null;
        dataCallback = null;
    }
}

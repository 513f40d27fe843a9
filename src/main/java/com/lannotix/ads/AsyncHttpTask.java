/*
 * Runs one HTTP request and reports its outcome through optional listeners, with the result code,
 * message, headers and body kept on the task. The setters fill in requestData, and then start
 * either runs execute on the caller's thread or starts a worker thread with a connect-timeout
 * timer posted on the handler. The execute method validates the URL, builds the request, sends any
 * raw or multipart body, and connects. It then reads the response into memory or into a file. Each
 * listener callback passes through runOnCallbackThread, which drops callbacks once the canceled
 * flag is set, so a task must be started at most once and cancel silences all later callbacks.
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

import net.vallara.ads.common.connection.httplib.HttpRequest;

public class AsyncHttpTask {
    /**
     * Holds the URL, method, headers, query params, timeouts, buffer sizes and the upload and
     * download targets that execute reads.
     */
    public HttpRequestParams requestData;
    public Handler handler;
    /**
     * When true, start runs execute on the calling thread and callbacks run inline rather than
     * being posted to the handler; startOnHandler resets it to false.
     */
    public boolean immediate = false;
    public HttpRequest request;
    /**
     * Written by abort on any thread and read by the worker's upload and download loops and by
     * each guarded callback, so it is volatile.
     */
    public volatile boolean canceled = false;
    /**
     * Non-null only for handler-based runs; onConnectTimeout fires it unless the worker removes it
     * first.
     */
    public Runnable timeoutTask;
    /**
     * Last error produced by start or execute; it stays null after a successful run.
     */
    public ApiError error = null;
    /**
     * Moves from Init to Running in start, then to Finished or Failed on the callback thread, or
     * to Canceled through cancel.
     */
    public State state = State.Init;
    //**********  interface *****************
    public ResultListener resultListener;
    public DataListener dataListener;
    public ProgressListener progressListener;
    public HeadersListener headersListener;
    //************************************
    public int responseCode = -1;
    public String responseMessage = "";
    public Map<String,String> responseHeaders = new HashMap<>();
    /**
     * Stays empty when the response is streamed to downloadFile.
     */
    public byte[] responseBody = new byte[0];

    public interface ResultListener{
        void onSuccess(AsyncHttpTask Task);
        void onFailure(AsyncHttpTask Task, ApiError error);
    }
    public interface DataListener{
        void onData(AsyncHttpTask Task, byte[] data, long progress, long contentLength);
    }
    public interface ProgressListener{
        void onProgress(AsyncHttpTask Task, long progress);
    }
    public interface HeadersListener{
        void onHeaders(AsyncHttpTask Task);
    }




    public enum State{
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    public AsyncHttpTask(String url,HttpRequest.Method method){
        this.state = AsyncHttpTask.State.Init;
        this.requestData = new HttpRequestParams(url);
        this.requestData.setMethod(method);
    }
    public AsyncHttpTask(String url){
        this(url, HttpRequest.Method.GET);
    }
    public AsyncHttpTask setResultListener(ResultListener listener){
        this.resultListener = listener;
        return this;
    }
    public AsyncHttpTask setDataListener(DataListener listener){
        this.dataListener = listener;
        return this;
    }
    public AsyncHttpTask addHeader(String key,String value){
        this.requestData.headers.put(key,value);
        return this;
    }
    public AsyncHttpTask setParams(Map<String, String> params){
        this.requestData.setQueryParams(params);
        return this;
    }
    public AsyncHttpTask setBody(String body){
        // getBytes() with no argument encodes the body in the platform default charset.
        this.requestData.setBody(body.getBytes());
        return this;
    }
    public AsyncHttpTask setDownloadFile(File downloadFile){
        this.requestData.downloadFile = downloadFile;
        return this;
    }
    public AsyncHttpTask setMultiParts(List<UploadPart> multiparts){
        this.requestData.parts = multiparts;
        return this;
    }
    /**
     * Callbacks and the connect timer are posted to the given handler, so they run on that
     * handler's thread and not on the worker.
     */
    public void startOnHandler(Handler handler){
        this.immediate  = false;
        this.handler = handler;
        start();
    }
    public void startAsync(){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        this.startOnHandler(new Handler());
    }
    /**
     * Because abort sets canceled and clears the listeners, no failure or success callback follows
     * a cancel.
     */
    public void cancel(){
        LogcatLogger.log("SharpLog","cancel has been invoked");
        this.state = State.Canceled;
        this.abort();
    }
    /**
     * Requires the Finished state, no error and a 2xx or 3xx code; for example 304 passes, while
     * 404 or the unset -1 fails.
     */
    public boolean isSuccess(){
        return this.state == State.Finished & (this.error == null)
                & (this.responseCode >= 200 && this.responseCode < 400);
    }
    public int getResponseCode(){
        return this.responseCode;
    }
    public String getResponseMessage(){
        return this.responseMessage;
    }
    public String getResponseHeader(String key){
        return this.responseHeaders.get(key);
    }
    /**
     * A missing header makes parseLong receive null and throw, which yields 0; a header of "1024"
     * yields 1024.
     */
    public long getContentLength(){
        long result = 0;
        try{
            result = Long.parseLong(this.getResponseHeader("Content-Length"));
        }catch (Exception e){
            result = 0;
        }
        return result;
    }
    public String getResponseText(){
        // Decodes in the platform default charset and returns "" when no body was buffered.
        return new String(this.responseBody);
    }
    public String getUrl(){
        return this.requestData.url;
    }


    /**
     * Sets canceled first, so callbacks already posted see the flag and do nothing when they run.
     */
    public final void abort(){
        this.canceled = true;
        this.cleanListeners();
        // timeoutTask is set only in start after handler is assigned, so handler is non-null
        // whenever this branch runs.
        if (this.timeoutTask != null){
            this.handler.removeCallbacks(this.timeoutTask);
        }
    }
    public final void cleanListeners(){
        LogcatLogger.log("SharpLog","cleanListener");
        this.resultListener = null;
        this.progressListener = null;
        this.headersListener = null;
        this.dataListener = null;
    }
    /**
     * Runs on the handler thread when the timer fires, reports -107 directly to the listener and
     * then aborts, so later results from the worker are dropped; it does not set error.
     */
    public final void onConnectTimeout(){
        this.state = State.Failed;
        if(this.resultListener != null){
            this.resultListener.onFailure(this,new ApiError(-107,"Connect timeout"));
        }
        this.abort();
    }
    /**
     * Posted like every other callback, so the failure is dropped if the task is already canceled.
     */
    public void fail(final ApiError error){
        final AsyncHttpTask self = this;
        this.runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                self.state = State.Failed;
                if (self.resultListener != null){
                    self.resultListener.onFailure(self,error);
                }
            }
        });
    }
    /**
     * Checks canceled both when posting and when running, so an action queued before a cancel does
     * not run after it; without immediate mode and with no handler the action is dropped.
     */
    public final void runOnCallbackThread(Runnable action){
        if(this.canceled){
            return;
        }
        final AsyncHttpTask self = this;
        Runnable guardedAction = new Runnable() {
            @Override
            public void run() {
                if(self.canceled){
                    return;
                }
                action.run();
            }
        };
        if(this.immediate){
            guardedAction.run();
        }else {
            if (this.handler != null){
                this.handler.post(guardedAction);
            }
        }
    }
    /**
     * Returns an error only for synchronous failures; in handler mode it returns null at once and
     * the outcome arrives through the listeners.
     */
    public final ApiError start(){
        //if the request is already run ,fail immediately
        this.error = null;
        // A second start on the same task reports -101 and leaves the running request untouched.
        if (this.state != State.Init){
            this.fail(this.error = new ApiError(-101,"Connection has run!"));

            return this.error;
        }
        this.state = State.Running;
        if (this.immediate){
            return this.execute();
        }else{
            final AsyncHttpTask self = this;
            // fails the task if it is still connecting when the connect timeout elapses
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    self.onConnectTimeout();
                }
            };
            // execute() removes the task once the connection is open and any request body is sent,
            // so this delay bounds connecting and the upload, not the body download.
            this.handler.postDelayed(this.timeoutTask,this.requestData.connectTimeout );
            // Removing the timer after execute also covers runs that return before connecting,
            // such as an invalid URL.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    self.execute();
                    self.handler.removeCallbacks(self.timeoutTask);
                }
            }).start();
        }

        return null;
    }
    /**
     * Work runs in a fixed order: cancel check, URL check, opening the upload file, building and
     * configuring the request, sending the body, connecting, reading the response, then success.
     * Each failure posts fail and returns the same ApiError.
     */
    public ApiError execute() {
        final AsyncHttpTask self = this;
        if (self.canceled) {
            return self.error = new ApiError(-104, "connection is canceled");

        }
        try{
            // Parses the URL only to validate it, so a malformed address fails with -103 before
            // any connection is made.
            HttpRequest.toUrl(this.requestData.url);
        }catch (Exception e){
            self.fail(self.error = new ApiError(-103,"URL is invalid:" + e.getMessage()));
            return self.error;
        }
        if (self.requestData.uploadFile != null) {
            try {
                // The opened stream is sent as the raw body in the POST/PUT branch below.
                self.requestData.uploadStream = new BufferedInputStream(new FileInputStream(self.requestData.uploadFile));

            } catch (FileNotFoundException e) {
                self.fail(self.error = new ApiError(-102, "upload file not found"));
                return self.error;

            }
        }
        try {
            switch (this.requestData.method) {
                case GET:
                    self.request = HttpRequest.get(this.requestData.url, this.requestData.queryParams, true);
                    break;
                case DELETE:
                    self.request = HttpRequest.delete(this.requestData.url, this.requestData.queryParams, true);
                    break;
                case HEAD:
                    self.request = HttpRequest.head(this.requestData.url, this.requestData.queryParams, true);
                    break;
                case POST:
                    self.request = HttpRequest.post(this.requestData.url, this.requestData.queryParams, true);
                    break;
                case PUT:
                    self.request = HttpRequest.put(this.requestData.url, this.requestData.queryParams, true);
                    break;

            }
            self.request.useCaches(this.requestData.useCaches);
            self.request.readTimeout(this.requestData.connectTimeout);
            self.request.connectTimeout(this.requestData.readTimeout);
            self.request.followRedirects(this.requestData.followRedirects);
            self.request.userAgent(this.requestData.userAgent);
            // Headers can hold several values per name; they are sent joined by ";", so ["a","b"]
            // becomes "a;b".
            Map<String, ArrayList<String>> headers = this.requestData.headers.toMap();
            if (headers != null && !headers.isEmpty()) {

                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values != null && values.size() > 0) {
                        String headerName = entry.getKey();
                        // User-Agent is set through userAgent above, so a header entry with that
                        // name is skipped here.
                        if (headerName.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        StringBuilder headerValueBuilder = new StringBuilder(values.get(0));
                        for (int i = 1; i < values.size(); i++) {
                            headerValueBuilder.append(";").append(values.get(i));
                        }
                        self.request.header(headerName, headerValueBuilder.toString());

                    }
                }
            }
            // Only POST and PUT carry a body; a raw upload stream takes precedence over multipart
            // parts, and parts are sent only for POST.
            if ((this.requestData.method == HttpRequest.Method.POST) || (this.requestData.method == HttpRequest.Method.PUT)) {

                if (self.requestData.uploadStream != null) {
                    InputStream uploadStream = new BufferedInputStream(self.requestData.uploadStream, self.requestData.uploadBufferSize);
                    try {
                        self.request.enableOutput();
                        BufferedOutputStream out = self.request.openOutput();
                        byte[] buffer = new byte[self.requestData.uploadBufferSize];
                        int count;
                        // The loop stops on cancel, and each progress call reports the bytes of
                        // that chunk, not a running total: a 20000-byte file with an 8192-byte
                        // buffer reports 8192, 8192 and 3616.
                        while ((count = uploadStream.read(buffer)) != -1 && !self.canceled) {
                            out.write(buffer, 0, count);
                            final int written = count;
                            self.runOnCallbackThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (self.progressListener != null) {
                                        self.progressListener.onProgress(self, written);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        self.fail(self.error = new ApiError(-105, "Upload File Exception:" + e.getMessage()));
                        return self.error;
                    } finally {
                        try {
                            uploadStream.close();
                            self.requestData.uploadStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }

                } else if (self.requestData.method == HttpRequest.Method.POST && self.requestData.parts != null && self.requestData.parts.size() > 0) {
                    try {
                        for (UploadPart part : self.requestData.parts) {
                            InputStream uploadStream = null;
                            // For file parts a supplied stream is used first, and the file is
                            // opened only when getInputStream returns null; value parts are sent
                            // as plain fields.
                            if (part.isFilePart()) {
                                self.request.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long sent, final long total) {
                                        self.runOnCallbackThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (self.progressListener != null) {
                                                    self.progressListener.onProgress(self, sent);
                                                }
                                            }
                                        });

                                    }
                                });
                                uploadStream = part.getInputStream();

                                if (uploadStream == null) {
                                    try {
                                        uploadStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                    } catch (FileNotFoundException e) {
                                        self.fail(self.error = new ApiError(-102, "upload file not found"));
                                        return self.error;

                                    }
                                }
                                self.request.part(part.getName(),part.getFileName(),part.getContentType(),uploadStream);
                            }else{
                                self.request.part(part.getName(),part.getValue());
                            }

                        }
                    } catch (IOException e) {
                        self.fail(self.error = new ApiError(-105, "Upload Multi Parts IO Exception:" + e.getMessage()));
                        return self.error;
                    }

                }
            }

            // A cancel that arrives during the upload stops here with -104 and posts no callback.
            if (!self.canceled) {
                // Connected within the connect timeout: the read timeout bounds the transfer from
                // here, so the connect timer is removed.
                self.request.connection.connect();
                if (self.timeoutTask != null) {
                    self.handler.removeCallbacks(self.timeoutTask);
                }
                self.responseCode = self.request.code();
                self.responseMessage = self.request.message();
                // Response header values with the same name are joined by "," into one string per
                // key.
                Map<String, List<String>> headerFileds = self.request.headers();
                self.responseHeaders = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : headerFileds.entrySet()) {
                    String value = TextUtils.join(",", entry.getValue());
                    self.responseHeaders.put(entry.getKey(), value);
                }
                // Headers are reported before any body bytes are read.
                self.runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (self.headersListener != null) {
                            self.headersListener.onHeaders(self);
                        }
                    }
                });
            } else {
                self.error = new ApiError(-104, "connection is canceled");
                return self.error;
            }


            if (this.requestData.downloadFile != null) {
                try {
                    //自动判断应是覆盖还是继续
                    if (self.responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        self.requestData.downloadFile.delete();
                    }
                    self.requestData.downloadStream = new BufferedOutputStream(new FileOutputStream(self.requestData.downloadFile, self.responseCode == HttpURLConnection.HTTP_PARTIAL));

                } catch (Exception e) {
                    self.fail(self.error = new ApiError(-102, "download file can't access"));
                    return self.error;
                }
            }

            {

                // The response is read in downloadBufferSize chunks whether it goes to a file or
                // to memory.
                InputStream inputStream = new BufferedInputStream(self.request.stream(), self.requestData.downloadBufferSize);
                byte[] buffer = new byte[self.requestData.downloadBufferSize];
                // Stays 0 when the server sends no Content-Length, and the value is passed to
                // every onData call as is.
                long responseContentLength = self.getContentLength();
                long currentReceivedLength = 0;

                ByteArrayOutputStream full_buffer = new ByteArrayOutputStream();
                byte[] chunk;
                try {
                    // Each chunk is copied into its own array because buffer is reused on the next
                    // read while the posted callback may run later on another thread; progress
                    // here is cumulative, for example 4096, 8192, 10000 for a 10000-byte body read
                    // 4096 bytes at a time.
                    for (int n; (n = inputStream.read(buffer)) != -1 && !self.canceled; ) {
                        int got = n;
                        currentReceivedLength += got;
                        chunk = new byte[got];
                        System.arraycopy(buffer, 0, chunk, 0, got);
                        if (self.requestData.downloadStream != null) {
                            self.requestData.downloadStream.write(chunk);
                        } else {
                            // The body is buffered in memory only when there is no download file.
                            full_buffer.write(chunk);
                        }
                        final long progress = currentReceivedLength;
                        final byte[] chunk2 = chunk;
                        self.runOnCallbackThread(new Runnable() {
                            @Override
                            public void run() {
                                if (self.dataListener != null) {
                                    self.dataListener.onData(self, chunk2, progress, responseContentLength);
                                }
                            }
                        });

                    }
                    //just finished
                    if (self.requestData.downloadStream == null) {
                        chunk = full_buffer.toByteArray();
                        self.responseBody = chunk;
                    } else {
                        // Closed here, so a final write that fails (a full disk) fails the task.
                        self.requestData.downloadStream.close();
                    }
                } catch (IOException e) {
                    self.fail(self.error = new ApiError(-105, "Get Response Data Bytes, Exception:" + e.getMessage()));
                    return self.error;
                } finally {
                    try {
                        inputStream.close();
                        full_buffer.close();
                        if (self.requestData.downloadStream != null) {
                            self.requestData.downloadStream.flush();
                            self.requestData.downloadStream.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                }
                // Success is posted only after the stream is closed, and state becomes Finished on
                // the callback thread, so isSuccess stays false until that callback has run.
                self.runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        self.state = State.Finished;
                        if (self.resultListener != null) {
                            self.resultListener.onSuccess(self);
                        }
                    }
                });
                return null;
            }
        } catch (Exception e) {
            // Any exception not handled above, including a failed connect, ends the run with -1
            // and the exception message.
            self.fail(self.error = new ApiError(-1, "Exception:" + e.getMessage()));
            return self.error;
        } finally {
            // Runs on every return path after the URL and upload-file checks, so the connection is
            // released after both failure and success.
            if (self.request != null) {
                self.request.disconnect();
            }
        }
    }
}

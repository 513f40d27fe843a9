/*
 * Wraps a JsonRequest in an executor task and reports its outcome to listeners: complete parses
 * the response body as a JSON object for the result listener, fail forwards the error, and cancel
 * drops both listeners. Each path clears resultListener after calling it, so a listener, once set,
 * hears at most one outcome. Priority changes are also passed to the progress listener as
 * progress.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONObject;

public class UploadRequest extends ExecutorTask {
    public ProgressListener progressListener;
    public ResultListener resultListener;

    public UploadRequest(Context ctx, String path, final HttpRequest.Method method, JSONObject jsonRequest) {
        super(new JsonRequest(ctx, path, method, jsonRequest));
    }

    @Override
    public void complete() {
        super.complete();
        // A body that is not JSON, or whose root is not an object, is printed and reported
        // through onError with the response's status code.
        try {
            // Without a result listener the body is not parsed at all.
            if (resultListener != null) {
                String body = ((JsonRequest) executor).response.getResponseBody();
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(body);
                JsonObject object = element.getAsJsonObject();
                resultListener.onSuccess(object);
                resultListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches an exception thrown by onSuccess itself; the listener is still set
            // then, so it also receives onError.
            if (resultListener != null) {
                resultListener.onError(new ApiError(((JsonRequest) executor).response.code, e.toString()));
                resultListener = null;
            }
        }
    }

    @Override
    public void cancel() {
        // Listeners are dropped after the base cancel, so a later complete or fail reaches no
        // listener.
        super.cancel();
        resultListener = null;
        progressListener = null;
    }

    @Override
    public void fail(ApiError error) {
        super.fail(error);
        if (resultListener != null) {
            resultListener.onError(error);
            resultListener = null;
        }
    }

    @Override
    public void setPriority(float priority) {
        super.setPriority(priority);
        // The priority value is passed through unchanged as progress.
        if (progressListener != null)
            progressListener.onProgress(priority);
    }

    /**
     * There is no setter for progressListener; it is assigned through its public field.
     */
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface ResultListener {
        void onSuccess(JsonObject jsonResult);

        void onError(ApiError error);
    }
}

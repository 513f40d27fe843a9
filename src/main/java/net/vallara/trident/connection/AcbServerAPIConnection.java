/*
 * Sets up one TridentHttpTask per call. The constructor fixes the URL, the method, the JSON
 * content type and the body. setResultListener and setKeyPair may follow, and start binds the
 * task's handler to the caller's looper before running it.
 */
package net.vallara.trident.connection;

import android.os.Handler;
import android.os.Looper;

import com.lannotix.ads.TridentHttpTask;

import org.json.JSONObject;

/**
 * One call to the Trident server: the JSON body is sent with the given method, and the answer
 * reaches the listener on the thread that started the call (the main thread when it has no
 * looper).
 */
public class AcbServerAPIConnection {
    public final TridentHttpTask task;
    /**
     * The key pair the caller picked for this call. It is only kept: the body is sent as plain
     * JSON.
     */
    public String key;
    public String keyId;

    public AcbServerAPIConnection(String url, HttpRequest.Method method, JSONObject body) {
        task = new TridentHttpTask(url, method);
        task.addHeader("Content-Type", "application/json");
        // A null body leaves the task without a body, as for a GET.
        if (body != null) {
            task.setBody(body.toString());
        }
    }

    public void setKeyPair(String key, String keyId) {
        this.key = key;
        this.keyId = keyId;
    }

    public void setResultListener(TridentHttpTask.ResultListener listener) {
        task.setResultListener(listener);
    }

    /**
     * Starts the call on a worker thread.
     */
    public void start() {
        Looper looper = Looper.myLooper();
        // The handler is bound here rather than in the constructor, so results go to the thread
        // that calls start, not the one that built the object.
        task.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        task.start();
    }
}

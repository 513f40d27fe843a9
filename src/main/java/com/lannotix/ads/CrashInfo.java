/*
 * Builds a crash report by putting the thread id, thread name and stack trace text into a
 * JSONObject. LogParams are held beside the data, not inside it.
 */
package com.lannotix.ads;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crash report as JSON, with the LogParams attached to it.
 */
public class CrashInfo {
    public final JSONObject data = new JSONObject();
    public LogParams logParams;

    public static CrashInfo create(long tid, Context context, Thread thread, Throwable throwable) {
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.put("tid", tid);
        crashInfo.put("thread_name", thread.getName());
        crashInfo.put("stack", Log.getStackTraceString(throwable));
        return crashInfo;
    }

    public void put(String key, Object value) {
        try {
            // JSONObject.put rejects values such as NaN or infinite numbers; such a key is
            // silently left out rather than failing the report.
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setLogParams(LogParams logParams) {
        this.logParams = logParams;
    }

    public JSONObject getData() {
        return data;
    }
}

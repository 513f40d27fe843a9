/*
 * A Runnable that builds the report JSON with ReportPayload and hands the string to the callback
 * on whatever thread runs it. The context is stored but not read here.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Builds the report payload and passes it to the callback.
 */
public class ReportTask implements Runnable {
    public final Context context;
    public final StringCallback callback;

    public ReportTask(Context context, StringCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(ReportPayload.buildJsonPayload());
    }
}

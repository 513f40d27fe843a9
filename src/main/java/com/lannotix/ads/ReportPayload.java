/*
 * Keeps process-wide report state in static fields and builds a Base64 JSON payload from it.
 * startReport uses statusCode to refuse a run while one is in progress or finished, then starts a
 * ReportTask thread.
 */
package com.lannotix.ads;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

public class ReportPayload {

    /**
     * startReport treats 102 as in progress and returns early for 200 and 202; any other value,
     * such as the initial 504, allows a new run.
     */
    public static int statusCode = 504;
    public static String tokenId = "";
    public static String sessionId = "";
    public static boolean hasToken;

    public static String buildJsonPayload() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", "Android");
            jsonObject.put("version", "1.0.3");
            // The token_id key is written in both branches, so it is present whether or not a
            // token was obtained.
            if (hasToken) {
                jsonObject.put("token_id", tokenId);
            } else {
                jsonObject.put("token_id", "");
            }
            jsonObject.put("code", statusCode);

            // Uses the platform default charset; NO_WRAP keeps the Base64 output on a single line.
            byte[] jsonBytes = jsonObject.toString().getBytes();
            return Base64.encodeToString(jsonBytes, Base64.NO_WRAP);

        } catch (Throwable ignored) {
            LogcatLogger.log("Call onEvent Error");
        }
        return "";
    }

    public static void startReport(final Context context, final String sessionId, final StringCallback callback) {
        if (statusCode == 102) {
            return;
        }
        if (statusCode == 202) {
            return;
        }
        if (statusCode == 200) {
            return;
        }
        System.currentTimeMillis();
        hasToken = false;
        ReportPayload.sessionId = sessionId;
        // Set before the thread starts, so a second call made meanwhile returns early at the 102
        // check.
        statusCode = 102;
        Thread thread = new Thread(new ReportTask(context, callback));
        thread.setName("");
        thread.start();
    }
}

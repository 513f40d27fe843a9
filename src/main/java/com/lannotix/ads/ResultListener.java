/*
 * Callback that receives a code, URL, message and JSON object together.
 */
package com.lannotix.ads;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(int code, String url, String msg, JSONObject in);
}

/*
 * Serialises notification extras into one JSON object string. If a JSONException occurs, it is
 * printed and the fields put so far are still returned.
 */
package com.lannotix.ads;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装 Notification 拓展字段
 */
public class NotificationJsonBuilder {

    public static String buildExtraJson(String extra, String notification_jump_url, boolean show_toast, String business_type) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("extra", extra);
            // A null or empty jump URL leaves the key out. For extra and business_type, org.json's
            // put with a null value likewise leaves out the key.
            if (!TextUtils.isEmpty(notification_jump_url)) {
                extraJson.put("notification_jump_url", notification_jump_url);
            }
            extraJson.put("show_toast", show_toast);
            extraJson.put("business_type", business_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraJson.toString();
    }
}

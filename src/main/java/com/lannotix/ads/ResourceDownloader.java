/*
 * forEachResource walks a topic's variations. For each one it checks the variation object itself,
 * then the items of its "values" array, and turns every remote or local entry into a Resource for
 * the callback. A true return stops the whole walk. download fetches one resource over HTTP into a
 * temporary file and then renames it into place.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.vallara.autopilot.core.resource.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Finds the resources of a topic's case (variations with type "remote" or "local", also inside
 * "values") and downloads remote ones to their path.
 */
public class ResourceDownloader {
    /**
     * Callback for forEachResource; returning false continues with the next entry.
     */
    public interface ResourceCallback {
        /**
         * @return true to stop at this resource
         */
        boolean onResource(@NonNull Resource resource);
    }

    public static void forEachResource(Context context, TopicVariation variation, ResourceCallback callback) {
        for (Map.Entry<String, JsonElement> entry : variation.getVariations().entrySet()) {
            JsonObject variationObj = GsonUtils.asJsonObject(entry.getValue());
            if (visit(context, variation.getTopicId(), variationObj, callback)) {
                // Returning here also ends the outer loop, so no later variation is visited.
                return;
            }
            // Checked even when the variation itself produced a resource, so a single variation
            // can yield several resources.
            JsonArray values = GsonUtils.getJsonArray(variationObj, "values");
            if (values != null) {
                for (JsonElement value : values) {
                    if (visit(context, variation.getTopicId(), GsonUtils.asJsonObject(value), callback)) {
                        return;
                    }
                }
            }
        }
    }

    public static boolean visit(Context context, String topicId, JsonObject obj, ResourceCallback callback) {
        String type = GsonUtils.getStringValue(obj, "type");
        // Entries with any other type, or with no type, are skipped without a callback.
        if (!"remote".equals(type) && !"local".equals(type)) {
            return false;
        }
        Resource resource = Resource.createFromJson(context, topicId, obj);
        // A null result from createFromJson counts as "keep going".
        return resource != null && callback.onResource(resource);
    }

    /**
     * Downloads a remote resource that is not on disk yet; true when it is on disk afterwards.
     */
    public static boolean download(Resource resource) {
        // A resource whose type is not 1, or whose path is empty, is reported as present and no
        // request is made.
        if (resource.getType() != 1 || TextUtils.isEmpty(resource.getPath())) {
            return true;
        }
        File target = new File(resource.getPath());
        // An existing file at the path skips the network, so calling download again for the same
        // resource is cheap.
        if (target.exists()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resource.getValue()).openConnection();
            // Any status other than 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            // The body is written to path + ".tmp" and renamed last, so the file at the target
            // path appears only after the whole body has been written.
            File temp = new File(target.getPath() + ".tmp");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // The result is the outcome of the rename, so a failed rename is reported as false
            // even though the data was received.
            return temp.renameTo(target);
        } catch (Exception e) {
            // Errors are logged and reported as false. The finally block disconnects on every
            // path.
            AutopilotLogger.log("resource download failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

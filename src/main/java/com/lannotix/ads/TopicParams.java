/*
 * Reads a version and an ordered list of names from a params object, so a name can be turned into
 * its position.
 */
package com.lannotix.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter names a topic's events may carry, from config {"ver": 1, "names": [...]}.
 */
public class TopicParams {
    public final int version;
    public final List<String> names = new ArrayList<>();

    public TopicParams(JsonObject json) {
        Integer ver = GsonUtils.getInt(json, "ver");
        // A missing ver gives version 0.
        version = ver == null ? 0 : ver;
        JsonArray arr = GsonUtils.getJsonArray(json, "names");
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                names.add(GsonUtils.getStringAt(arr, i));
            }
        }
    }

    /**
     * Returns -1 for an unknown name and the first position when a name repeats; for names
     * ["a","b"], indexOf("b") is 1.
     */
    public int indexOf(String name) {
        return names.indexOf(name);
    }

    public int getVersion() {
        return version;
    }
}

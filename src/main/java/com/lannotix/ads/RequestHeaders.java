/*
 * Multi-valued header map that keeps header names in the order they were first added.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers; each name keeps all values added for it, in order.
 */
public class RequestHeaders {
    public final Map<String, ArrayList<String>> values = new LinkedHashMap<>();

    public void addAll(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // addAll appends rather than replaces; for example, adding {A: 1} twice leaves A with
            // [1, 1].
            ArrayList<String> list = values.get(entry.getKey());
            if (list == null) {
                list = new ArrayList<>();
                values.put(entry.getKey(), list);
            }
            list.add(entry.getValue());
        }
    }

    /**
     * Despite its name, put also appends, so nothing in this class replaces or removes a value.
     */
    public void put(String name, String value) {
        ArrayList<String> list = values.get(name);
        if (list == null) {
            list = new ArrayList<>();
            values.put(name, list);
        }
        list.add(value);
    }

    public Map<String, ArrayList<String>> getAll() {
        // getAll and toMap both return the live map, so edits made by a caller change these
        // headers.
        return values;
    }

    public Map<String, ArrayList<String>> toMap() {
        return values;
    }
}

/*
 * Converts JSON text with Gson, either into nested plain maps or into indented text.
 */
package com.lannotix.ads;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON text to plain Java values.
 */
public class JsonUtils {

    /**
     * Returns the JSON object as a map: nested objects become maps, arrays lists and numbers
     * doubles. Throws on text that is not a JSON object.
     */
    public static Map<String, Object> toMap(String json) {
        // The anonymous TypeToken subclass carries the generic map type, which a plain class
        // literal cannot.
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    /**
     * Returns the JSON text indented for reading; text that is not JSON is returned unchanged.
     */
    public static String prettyPrint(String json) {
        try {
            // Parsing first makes invalid text fail here, where the catch returns it as given.
            return prettyPrint(JsonParser.parseString(json));
        } catch (Exception e) {
            return json;
        }
    }

    public static String prettyPrint(JsonElement json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(json);
    }
}

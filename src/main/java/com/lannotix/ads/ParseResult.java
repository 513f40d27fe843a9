package com.lannotix.ads;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Holds a JSON object and a score.
 */
public final class ParseResult {
    /**
     * Either field may be null. The JsonObject is stored as given, so the caller and this result
     * share it.
     */
    @Nullable
    public final JsonObject json;
    @Nullable
    public final Double  score;

    /**
     * Constructor for ParseResult.
     *
     * @param json  the JSON object.
     * @param score the score.
     */
    public ParseResult(@Nullable JsonObject json, @Nullable Double score) {
        this.json = json;
        this.score = score;
    }

    @Nullable
    public Double getScore() {
        return score;
    }
    @Nullable
    public JsonObject getJson() { return json;}
}

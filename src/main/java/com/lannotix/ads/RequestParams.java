/*
 * Carries the URL, an enabled flag, an optional JSON body and the HTTP method of one request. All
 * four values are final, set once in the constructor and readable through public fields or
 * getters.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import net.vallara.ads.common.connection.httplib.HttpRequest;

public final class RequestParams {
    @NonNull
    public final String url;
    public final boolean enabled;
    @Nullable
    public final JsonObject body;
    @NonNull
    public final HttpRequest.Method method;

    /**
     * The nullability annotations are not enforced here; the arguments are stored exactly as
     * passed.
     */
    public RequestParams(@NonNull String url, boolean enabled, @Nullable JsonObject body, @NonNull HttpRequest.Method method) {
        this.url = url;
        this.enabled = enabled;
        this.body = body;
        this.method = method;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @NonNull
    public HttpRequest.Method getMethod() {
        return this.method;
    }

    @Nullable
    public JsonObject getBody() {
        return this.body;
    }

    @NonNull
    public String getUrl() {
        return this.url;
    }
}

/*
 * Gives subclasses a topic together with its stored session state. Subclasses decide whether the
 * session is active. The base class answers the forced and last-time queries, treating a missing
 * store as never forced and never recorded.
 */
package com.lannotix.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Decides whether a topic's session is active.
 */
public abstract class SessionChecker {
    public final Context context;
    public final ServerUrls deviceInfo;
    @Nullable
    public final SessionStore sessionStore;
    /**
     * Must not be null, because getTopic and both store lookups call topic.getId().
     */
    public final Topic topic;

    public SessionChecker(Context context, @NonNull ServerUrls deviceInfo, @Nullable SessionStore sessionStore, @NonNull Topic topic) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.sessionStore = sessionStore;
        this.topic = topic;
    }

    public abstract boolean isSessionActive(boolean isSessionStart);

    /**
     * The topic's id.
     */
    public String getTopic() {
        return topic.getId();
    }

    /**
     * False without a session store.
     */
    public boolean isForced() {
        return sessionStore != null && sessionStore.isForced(topic.getId());
    }

    /**
     * 0 without a session store.
     */
    public long getLastTime() {
        return sessionStore == null ? 0 : sessionStore.getLastTime(topic.getId());
    }
}

/*
 * Turns two app broadcasts into a session lifecycle. The receiver that init registers replaces the
 * session id on each start and then tells the start listeners. On each end it tells the end
 * listeners and leaves the id alone. Listeners can be added at any time, and only clearSession
 * sets the id to null.
 */
package com.lannotix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's sessions for Trident, told by the broadcasts hs.app.session.SESSION_START and
 * SESSION_END: each start makes a new session id and tells the start listeners, each end tells
 * the end listeners.
 */
public class SessionManager {

    public interface SessionStartListener {
        void onSessionStart();
    }

    public interface SessionEndListener {
        void onSessionEnd();
    }

    private static final SessionManager instance = new SessionManager();

    /**
     * Copy-on-write lists let listeners be added from any thread while a broadcast iterates,
     * without ConcurrentModificationException. A listener added during a broadcast is not called
     * for that broadcast.
     */
    private final List<SessionStartListener> startListeners = new CopyOnWriteArrayList<>();
    private final List<SessionEndListener> endListeners = new CopyOnWriteArrayList<>();
    /**
     * volatile because the receiver writes the id while other threads may read it.
     */
    private volatile String sessionId;

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Starts listening to the session broadcasts sent in context's app.
     */
    public void init(Context context) {
        // Each call registers one more receiver, and each receiver notifies every listener. Two
        // init calls therefore notify each listener twice per broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.session.SESSION_START");
        filter.addAction("hs.app.session.SESSION_END");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    // The id is replaced before the listeners run, so they already see the new
                    // session's id.
                    sessionId = UUID.randomUUID().toString();
                    for (SessionStartListener listener : startListeners) {
                        listener.onSessionStart();
                    }
                } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    // An end leaves sessionId as it was, so getSessionId keeps returning the ended
                    // session's id until clearSession or the next start.
                    for (SessionEndListener listener : endListeners) {
                        listener.onSessionEnd();
                    }
                }
            }
        }, filter, PermissionHelper.getReceiverPermission(context), null);
    }

    public void addSessionStartListener(SessionStartListener listener) {
        startListeners.add(listener);
    }

    public void addSessionEndListener(SessionEndListener listener) {
        endListeners.add(listener);
    }

    /**
     * Null outside a session.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void clearSession() {
        sessionId = null;
    }
}

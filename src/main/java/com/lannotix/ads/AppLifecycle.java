/*
 * Keeps the app's session state and notifies listeners when the app moves between foreground and
 * background. initialize starts the first session. After that, onSessionEnd marks the app as
 * backgrounded, stamps the session end and tells background listeners the duration. The next
 * onSessionStart tells foreground listeners and starts a fresh session with a new id and count.
 * The listener lists are copy-on-write, so listeners can be added while a notification loop runs.
 */
package com.lannotix.ads;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app between foreground and background and keeps the current session. The framework
 * drives it through Autopilot's manual session calls (AutopilotProvider), so the activities are
 * counted once, by AppStateMonitor.
 */
public class AppLifecycle extends BaseService {
    public final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    public final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * onSessionStart begins a new session only while this is true, so the framework's first start
     * does not double the session that initialize opened.
     */
    public boolean wentBackground;
    public long sessionCount;
    public String sessionId;
    public long sessionStart;
    public long sessionEnd;

    @Override
    public boolean initialize() {
        startSession();
        return true;
    }

    public void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    public void addBackgroundListener(BackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public synchronized void startSession() {
        sessionCount++;
        sessionId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
        // Zero means the session is still open, so getSessionDuration measures up to now.
        sessionEnd = 0;
    }

    public synchronized void resetSession() {
        sessionId = null;
        sessionStart = 0;
        sessionEnd = 0;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * In seconds, up to the last time the app went to the background, or up to now.
     */
    public synchronized double getSessionDuration() {
        if (sessionStart == 0) {
            return 0;
        }
        long end = sessionEnd != 0 ? sessionEnd : System.currentTimeMillis();
        // E.g. a start of 10000 ms and an end of 12500 ms give 2.5 seconds.
        return (end - sessionStart) / 1000.0;
    }

    /**
     * The framework's session start (the first activity started). After a stay in the background
     * the foreground listeners hear it first, then a new session starts; returns whether one did.
     */
    public boolean onSessionStart() {
        if (!wentBackground) {
            return false;
        }
        wentBackground = false;
        for (ForegroundListener listener : foregroundListeners) {
            // Listeners receive the count of the session that just ended, since startSession
            // increments it afterwards.
            listener.onForeground(sessionCount);
        }
        startSession();
        return true;
    }

    /**
     * The framework's session end (the last activity stopped).
     */
    public void onSessionEnd() {
        // The duration handed to listeners is in milliseconds, unlike getSessionDuration's
        // seconds.
        wentBackground = true;
        long duration;
        synchronized (this) {
            sessionEnd = System.currentTimeMillis();
            duration = sessionStart == 0 ? 0 : sessionEnd - sessionStart;
        }
        for (BackgroundListener listener : backgroundListeners) {
            listener.onBackground(duration);
        }
    }
}

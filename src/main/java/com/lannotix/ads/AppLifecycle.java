package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app between foreground and background and keeps the current session. A session
 * starts when the first activity starts; when the app comes back after being in the background,
 * the foreground listeners hear it before the new session starts.
 */
public class AppLifecycle extends BaseService implements Application.ActivityLifecycleCallbacks {
    public final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    public final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    public int startedActivities;
    public boolean wentBackground;
    public long sessionCount;
    public String sessionId;
    public long sessionStart;
    public long sessionEnd;

    @Override
    public boolean initialize() {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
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
        return (end - sessionStart) / 1000.0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && wentBackground) {
            wentBackground = false;
            for (ForegroundListener listener : foregroundListeners) {
                listener.onForeground(sessionCount);
            }
            startSession();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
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

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

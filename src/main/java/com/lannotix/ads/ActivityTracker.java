/*
 * Page names flow from one activity to the next. Pausing saves the closed page's name in
 * currentSessionName, and the next resume passes it as the referrer of the new page event. That
 * name is cleared when the visible count drops to zero. All tracking state is held in static
 * fields, so every instance reads and writes the same values. onActivityCreated adds an activity's
 * hash code and onActivityResumed consumes it, which separates a fresh launch from a return.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.IPicker;

import java.util.HashSet;

/**
 * Records a page event for each resumed activity and its duration on pause,
 * and shows or hides the picker when the app enters or leaves the foreground.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null; each use checks it before calling show.
     */
    public final IPicker picker;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The hash code stays here until the activity's first resume consumes it or it is
        // destroyed.
        createdActivityIds.add(activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivityIds.remove(activity.hashCode());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (pendingSession != null) {
            releaseActivity(lastActivity);
        }
        if (currentSession != null) {
            // The name is saved before the session is cleared so the next resume can use it as
            // referrer. For example, pausing A and then resuming B gives B's event the referrer
            // "A's class name".
            currentSessionName = currentSession.pageName;
            pausedAt = System.currentTimeMillis();
            endSession(currentSession, pausedAt);
            currentSession = null;

            activity.isChild();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        // The page name is passed as "", so the event is named by the class name alone.
        currentSession = createSession(activity.getClass().getName(), "", now, currentSessionName);
        // 1 when the activity was resumed without being created just before
        currentSession.backFlag = createdActivityIds.remove(activity.hashCode()) ? 0 : 1;

        // lastDecorActivity is updated only for top-level activities whose decor view can be read.
        // On an exception it keeps its previous value.
        if (activity.isChild() == false) {
            try {
                activity.getWindow().getDecorView().hashCode();
                lastDecorActivity = activity;
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The pre-increment shows the picker only on the 0 to 1 transition. A second started
        // activity (count 2) does not call show again.
        if (++visibleCount == 1 && null != picker) {
            picker.show(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented only while a session name is set. When it reaches zero or
        // below, the referrer and pausedAt are cleared, so the next foreground page starts with an
        // empty referrer.
        if (null != currentSessionName) {
            if (--visibleCount <= 0) {
                currentSessionName = null;
                pausedAt = 0;
                if (null != picker) {
                    picker.show(false);
                }
            }
        }
    }

    public static Object lastActivity;

    public static void releaseActivity(Object activity) {
    }

    public static Object lastDecorActivity;
    public static String currentSessionName;
    public static PageEvent currentSession;
    public static PageEvent pendingSession;
    public static long pausedAt;

    public static int visibleCount;
    /**
     * The initial capacity is 8. It holds hash codes of activities that were created but not yet
     * resumed or destroyed.
     */
    public static final HashSet<Integer> createdActivityIds = new HashSet<Integer>(8);

    public ActivityTracker(IPicker picker) {
        this.picker = picker;
    }

    /**
     * A non-empty pageName is appended after a colon; "com.x.Main" and "detail" give
     * "com.x.Main:detail". A duration of -1 marks an open page, and a null sourcePage becomes "".
     * The event is recorded before it is returned.
     */
    public static PageEvent createSession(String category, String pageName, long now, String sourcePage) {
        PageEvent sessionData = new PageEvent();

        if (!TextUtils.isEmpty(pageName)) {
            sessionData.pageName = category + ":" + pageName;
        } else {
            sessionData.pageName = category;
        }
        sessionData.timestamp = now;
        sessionData.duration = -1L;
        sessionData.referrer = sourcePage != null ? sourcePage : "";
        EventRecorder.record(sessionData);
        return sessionData;
    }

    /**
     * The end event is a copy, so the start event stays unchanged. A start of 1000 and a now of
     * 4500 give a duration of 3500. A negative difference keeps the copied duration, which is -1
     * for sessions from createSession, and the copy is recorded anyway.
     */
    public static PageEvent endSession(PageEvent session, long now) {
        PageEvent endSession = (PageEvent) session.copy();
        endSession.timestamp = now;

        long duration = (now - session.timestamp);
        if (duration >= 0) {
            endSession.duration = duration;
        } else {
            ErrorReporter.reportError(null);
        }

        EventRecorder.record(endSession);
        return endSession;
    }
}

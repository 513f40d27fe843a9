/*
 * Triggers cleanup of stored resources at most once per calendar day. A single shared instance
 * registers with the time tick service in init, and each tick compares the saved last-clean time
 * with today. When a new day has begun, it lists stored resources, keeps names with the topic
 * prefix, asks the topic service which of those are still in use, and hands that list to the
 * resource store's cleanUnused. The clean time is saved only when cleaning reports success, so a
 * failed run is retried on the next tick.
 */
package com.lannotix.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import net.vallara.autopilot.core.resource.Resource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopicsCleaner implements TimeTickListener {

    /**
     * Set by init before the tick listener is registered; runDailyCleanup reads it.
     */
    public Context context;

    public static class Holder {
        /**
         * The instance is created when Holder is first loaded, which happens on the first
         * getInstance call.
         */
        @SuppressLint("StaticFieldLeak")
        public static final TopicsCleaner INSTANCE = new TopicsCleaner();

        public static TopicsCleaner get() {
            return INSTANCE;
        }
    }

    public static TopicsCleaner getInstance() {
        return Holder.get();
    }

    public void init(Context context) {
        this.context = context;
        TimeTickService tickService = ServiceLocator.getInstance().getService(TimeTickService.class);
        if (tickService != null) {
            // Without a tick service nothing is registered and cleanup never runs from ticks.
            tickService.register(this);
        }
    }

    @Override
    public void onTick(long now) {
        runDailyCleanup();
    }

    /**
     * 每天最多对资源进行一次清理
     */
    public final void runDailyCleanup() {
        // Long.MIN_VALUE stands for never cleaned and forces a cleanup.
        long lastCleanTime = DeviceUtils.getResourceLastCleanDate(context, Long.MIN_VALUE);

        Calendar cal = Calendar.getInstance();
        if (lastCleanTime != Long.MIN_VALUE) {
            cal.setTimeInMillis(lastCleanTime);
        }

        boolean needClean = Long.MIN_VALUE == lastCleanTime;
        if (!needClean) {
            needClean = isDifferentDay(cal);
        }

        if (needClean) {
            if (cleanResources()) {
                DeviceUtils.setResourceLastCleanDate(context, System.currentTimeMillis());
            }
        }
    }

    public final boolean isDifferentDay(Calendar oldCal) {
        Calendar now = Calendar.getInstance();

        // Compares year, then day of year; a saved time later than now gives false. Example: day
        // 365 of one year against day 1 of the next is a new day by year; day 40 against day 40 of
        // the same year is not.
        return now.get(Calendar.YEAR) > oldCal.get(Calendar.YEAR)
                || ((now.get(Calendar.YEAR) == oldCal.get(Calendar.YEAR))
                && (now.get(Calendar.DAY_OF_YEAR) > oldCal.get(Calendar.DAY_OF_YEAR)));
    }

    public final boolean cleanResources() {
        ArrayList<String> resources = ResourceStore.getInstance().listResources();
        ArrayList<String> topicResources = filterTopicFiles(resources);

        List<Resource> usefulTopicResources = new ArrayList<>();
        TopicServiceBase topicService = ServiceLocator.getInstance().getService(TopicServiceBase.class);
        if (topicService != null) {
            // Without the topic service, the list of resources to keep stays empty.
            usefulTopicResources.addAll(topicService.getResources(topicResources));
        }

        LogcatLogger.debug("TopicsCleaner", "cleanResourceInternal usefulResources = " + usefulTopicResources.toString());
        return ResourceStore.getInstance().cleanUnused(usefulTopicResources);
    }

    public final ArrayList<String> filterTopicFiles(ArrayList<String> resources) {
        ArrayList<String> usefulResources = new ArrayList<>();

        for (String filename : resources) {
            // Only names with the topic- prefix are offered to the topic service.
            if (filename.startsWith("topic-")) {
                usefulResources.add(filename);
            }
        }

        return usefulResources;
    }
}

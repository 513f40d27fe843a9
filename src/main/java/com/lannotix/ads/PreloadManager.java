/*
 * Starts a background download of a topic's resources unless one is already running for that
 * topic, using the shared loading set as the guard. The worker downloads every resource, removes
 * the topic from the set, and calls onDone only when every download succeeded.
 */
package com.lannotix.ads;

import net.vallara.autopilot.core.resource.Resource;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads a topic's resources in the background, one preload per topic at a time; onDone runs
 * when all of them are on disk.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    /**
     * Holds the topic ids with a preload in flight; it is synchronized because the worker thread
     * removes entries.
     */
    public final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(final List<Resource> resources, final String topicId, final Runnable onDone) {
        // add returns false for an id that is already present, so a second call during a preload
        // is dropped and its onDone never runs.
        if (!loading.add(topicId)) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean complete = true;
                for (Resource resource : resources) {
                    // &= keeps the loop going after a failure, so the later resources still
                    // download.
                    complete &= ResourceDownloader.download(resource);
                }
                // The id is removed before onDone runs, whether the preload succeeded or not, so
                // onDone can start another preload for the same topic.
                loading.remove(topicId);
                if (complete) {
                    onDone.run();
                }
            }
        });
    }

    /**
     * Lets the topic be preloaded again.
     */
    public void refresh(String topicId) {
        loading.remove(topicId);
    }
}

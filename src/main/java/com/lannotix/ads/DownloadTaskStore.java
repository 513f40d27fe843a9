/*
 * Contract for a store of download tasks. It updates and removes tasks, sets and queries their
 * running state, and looks up download info by id. It also checks free space, builds segments at a
 * byte offset for a task or from existing info, and registers a listener and callbacks.
 */
package com.lannotix.ads;

public interface DownloadTaskStore {

    void removeTask(com.ss.android.socialbase.downloader.e.a task);

    com.ss.android.socialbase.downloader.g.b getDownloadInfo(int id);

    /**
     * Can throw its declared checked exception instead of returning a result.
     */
    boolean hasEnoughSpace(long bytes) throws com.ss.android.socialbase.downloader.e.e;

    void updateTask(com.ss.android.socialbase.downloader.e.a task);

    DownloadSegment createSegment(com.ss.android.socialbase.downloader.e.a task, long offset);

    DownloadSegment createSegmentFromChunk(com.ss.android.socialbase.downloader.g.b info, com.ss.android.socialbase.downloader.e.a task, long offset);

    void setListener(DownloadListener listener);

    void addCallback(DownloadCallback downloadCallback);

    void setStatus(com.ss.android.socialbase.downloader.e.a task, boolean running);

    boolean isTaskRunning(com.ss.android.socialbase.downloader.e.a task);
}

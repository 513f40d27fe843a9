/*
 * Contract for one download's progress holder: it gives DownloadManager its id and takes byte
 * counts, the task, and events with a baseException.
 */
package com.lannotix.ads;

import com.ss.android.socialbase.downloader.e.a;
import com.ss.android.socialbase.downloader.g.c;

/**
 * Keeps the progress of one download and handles its events; DownloadManager finds it by id.
 */
public interface DownloadHandler {
    int getId();

    void setProgress(long current, long total);

    void setTotal(long total);

    void setCurrent(long current);

    void updateTask(c task);

    void handleEvent(int event, a baseException, boolean needToSaveTask, boolean flag);
}

/*
 * Receives a loaded list of c objects, and single c updates paired with a flag.
 */
package com.lannotix.ads;

import com.ss.android.socialbase.downloader.g.c;

import java.util.List;

public interface DownloadCallback {
    void onTasksLoaded(List<c> tasks);

    void onTaskUpdated(c task, boolean flag);
}

/*
 * Process-wide singleton mapping download ids to handlers. Both methods lock the instance, so
 * lookups and registrations from different threads don't interleave.
 */
package com.lannotix.ads;

import android.util.SparseArray;

/**
 * Registry of DownloadHandlers by download id.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final SparseArray<DownloadHandler> handlers = new SparseArray<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadHandler findHandler(int id) {
        return handlers.get(id);
    }

    public synchronized void addHandler(DownloadHandler handler) {
        // A handler whose id is already present replaces the earlier one; findHandler returns null
        // for an id never added.
        handlers.put(handler.getId(), handler);
    }
}

/*
 * Eager singleton whose only state is a SparseArray from download id to a list of
 * DownloadListener. addListener and setListener lock the engine; every other method returns a
 * constant or a fresh empty value without touching state. getTaskHandle returns null, while
 * getTaskExecutor returns a new DownloadTaskHandle on each call.
 */
package com.lannotix.ads;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.g.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine behind DownloadManagerFacade. Nothing starts a download through it, so it knows no
 * downloads: queries give empty lists, null, 0 or false, and control calls do nothing. Listeners
 * are kept by download id.
 */
public class DownloadEngine {
    private static final DownloadEngine INSTANCE = new DownloadEngine();

    private final SparseArray<List<DownloadListener>> listeners = new SparseArray<>();

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new mutable list, so callers may add to it without affecting the engine.
     */
    public List<c> getUnCompletedDownloadInfos(String status) {
        return new ArrayList<>();
    }

    public List<c> getSuccessfulDownloadInfos(String status) {
        return new ArrayList<>();
    }

    public List<c> getDownloadInfoList(String status) {
        return new ArrayList<>();
    }

    public List<c> getFailedDownloadInfos(String status) {
        return new ArrayList<>();
    }

    public c getDownloadInfo(int downId) {
        return null;
    }

    public c findDownloadInfo(String url, String savePath) {
        return null;
    }

    public boolean isDownloadComplete(c downloadTask) {
        return false;
    }

    public void stop(int downId) {
    }

    public void cancelTask(int downId, boolean deleteFile) {
    }

    public void pauseTask(int downId, boolean forceDelete) {
    }

    public synchronized void addListener(int downId, DownloadListener listener, ListenerType type, boolean notify) {
        List<DownloadListener> list = listeners.get(downId);
        // The first listener for an id creates its list; later ones are appended, so adding the
        // same listener twice keeps it twice.
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(downId, list);
        }
        list.add(listener);
    }

    /**
     * Replaces the download's listeners with the given one; null clears them.
     */
    public synchronized void setListener(int downId, DownloadListener listener, ListenerType type, boolean notify) {
        // Removing first means the given listener ends up the only one for the id: two stored
        // listeners become just the new one.
        listeners.remove(downId);
        if (listener != null) {
            addListener(downId, listener, type, notify);
        }
    }

    public int getStatus(int downId) {
        // 0 for every id, known or not.
        return 0;
    }

    public DownloadTaskHandle getTaskHandle(int downId) {
        return null;
    }

    public DownloadTaskHandle getTaskExecutor(int downId) {
        // A new handle per call, so two calls never return the same object.
        return new DownloadTaskHandle();
    }

    public boolean isDownloading(int downId) {
        return false;
    }

    public boolean canResume(int downId) {
        return false;
    }

    public DownloadFileHandler getFileHandler(int downId) {
        return null;
    }

    public void restart(int downId) {
    }

    public void resume(int downId) {
    }

    public void pauseAll() {
    }

    public void restartDownloads(List<String> mimeTypes) {
    }
}

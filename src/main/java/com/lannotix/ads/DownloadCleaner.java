/*
 * Process-wide helper that counts download failures per task key and deletes a download's file
 * when its setting allows. getFailCount, shouldRetry and recordFailure share the failCounts map.
 * The static delete methods find a download through DownloadManagerFacade before touching the
 * file.
 */
package com.lannotix.ads;

import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.WorkerThread;

import com.ss.android.socialbase.downloader.g.c;

import java.io.File;
import java.util.HashMap;

public class DownloadCleaner {
    public static volatile DownloadCleaner instance;

    public long lastCleanTime = 0;
    public LongSparseArray<String> pathNames = new LongSparseArray<>();
    public HashMap<String, Integer> failCounts = new HashMap<>();

    /**
     * Double-checked locking on a volatile field: only the first caller that still finds it null
     * inside the lock creates the instance.
     */
    public static DownloadCleaner getInstance() {
        if (instance == null) {
            synchronized (DownloadCleaner.class) {
                if (instance == null) {
                    instance = new DownloadCleaner();
                }
            }
        }

        return instance;
    }


    public long getLastCleanTime() {
        return lastCleanTime;
    }

    public void markCleanTime() {
        lastCleanTime = System.currentTimeMillis();
    }

    public LongSparseArray<String> getPathNames() {
        return pathNames;
    }

    public int getFailCount(String task) {
        if (TextUtils.isEmpty(task)) {
            return 0;
        }
        if (failCounts == null) {
            failCounts = new HashMap<>();
        }
        if (failCounts.containsKey(task)) {
            return failCounts.get(task);
        } else {
            return 0;
        }
    }

    public boolean shouldRetry(String task) {
        final int limit = 2;
        if (failCounts == null || TextUtils.isEmpty(task)) {
            return false;
        }

        int count = 0;
        if (failCounts.containsKey(task)) {
            count = failCounts.get(task);
        }

        // Up to the limit is allowed: counts 0, 1 and 2 return true, and after a third
        // recordFailure the count 3 returns false.
        return count <= limit;
    }


    public void recordFailure(String task) {
        // For a non-empty task getFailCount returns 0 when unseen and recreates a null map, so the
        // put below has a map.
        int count = getFailCount(task);
        failCounts.put(task, ++count);
    }

    @WorkerThread
    public static void deleteTaskFile(DownloadRecord task) {
        // Ids of 0 or below are skipped; the lookup uses the record's download id, not its id.
        if (task != null && task.getId() > 0L) {
            DownloadManagerFacade downloadManager = DownloadManagerFacade.getInstance(EventHub.getContext());
            c downloadTask = downloadManager.getDownloadInfo(task.getDownloadId());
            if (downloadTask == null) {
                return;
            }

            deleteFile(downloadTask);
        }
    }

    @WorkerThread
    public static void deleteFile(c downloadTask) {
        if (downloadTask == null) {
            return;
        }
        // Files are deleted only when delete_file_after_install is non-zero for this download; the
        // default 0 keeps them.
        if (DownloadSetting.obtain(downloadTask.COM8()).optInt("delete_file_after_install", 0) == 0) {
            return;
        }
        try {
            String name = downloadTask.COm9() + File.separator + downloadTask.com9();
            if (TextUtils.isEmpty(name)) {
                return;
            }

            File file = new File(name);
            // Directories and missing paths are left alone; an exception while building or
            // deleting the path is printed and swallowed.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Plain holder; isRunning reports the public running field, which is false until set.
 */
package com.lannotix.ads;

/**
 * Handle on a download task; it tells whether the task is running.
 */
public class DownloadTaskHandle {
    public boolean running;

    public boolean isRunning() {
        return running;
    }
}

/*
 * Plain holder; getInfo returns info as set, and null until it is assigned.
 */
package com.lannotix.ads;

/**
 * A download task and its DownloadInfo.
 */
public class DownloadTask {
    public DownloadInfo info;

    public DownloadInfo getInfo() {
        return info;
    }
}

/*
 * Plain holder: getId returns the record's own long id, and getDownloadId returns the int id of
 * its download.
 */
package com.lannotix.ads;

/**
 * Record of a download: its own id and the id of the download it refers to.
 */
public class DownloadRecord {
    public long id;
    public int downloadId;

    public long getId() {
        return id;
    }

    public int getDownloadId() {
        return downloadId;
    }
}

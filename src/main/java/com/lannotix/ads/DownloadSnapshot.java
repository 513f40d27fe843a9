/*
 * Holds a copy of a download's byte counts, status, update time and file name, filled by copyFrom,
 * and compares two copies by value. The numeric fields start at -1 and fileName at null. They keep
 * those values until copyFrom receives a non-null source, because a null source returns before any
 * field is touched.
 */
package com.lannotix.ads;

import android.text.TextUtils;

import java.util.Arrays;

public class DownloadSnapshot {

    public long   totalBytes        = -1;
    public int    status            = -1;
    public long   downloadedBytes   = -1;
    public long   updatedTime       = -1;
    public String fileName;

    public void copyFrom(com.ss.android.socialbase.downloader.g.c downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        totalBytes = downloadInfo.COM8();
        status = downloadInfo.Lpt1();
        updatedTime = downloadInfo.Prn();
        downloadedBytes = downloadInfo.cOM3();
        fileName = downloadInfo.cOM9();
        com.ss.android.socialbase.downloader.e.a extraInfo = downloadInfo.Com3();
        if (extraInfo != null) {
            extraInfo.aux();
        }

        downloadInfo.lpt2();
    }

    @Override
    public boolean equals(final Object o) {
        // Equality ignores updatedTime, so snapshots that differ only in update time are equal.
        // Null and empty file names count as the same, so null compared with "" is equal.
        if (o instanceof DownloadSnapshot && o != null) {
            final DownloadSnapshot snapShot = (DownloadSnapshot) o;
            final boolean sameTotal = totalBytes == snapShot.totalBytes;
            final boolean sameStatus = status == snapShot.status;
            final boolean sameDownloaded = downloadedBytes == snapShot.downloadedBytes;
            final boolean sameFileName = (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(snapShot.fileName))
                    || (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(snapShot.fileName) && fileName.equals(snapShot.fileName));
            return sameTotal && sameStatus && sameDownloaded && sameFileName;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the four fields that equality compares and leaves out updatedTime.
        return Arrays.hashCode(new Object[] {totalBytes, status, downloadedBytes, fileName });
    }
}

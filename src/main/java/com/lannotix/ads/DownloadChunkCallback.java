/*
 * A listener that receives int-keyed segment and chunk maps together with the DownloadInfo they
 * belong to.
 */
package com.lannotix.ads;

import android.util.SparseArray;

import java.util.List;

public interface DownloadChunkCallback extends BaseListener {
    void onSegmentsUpdated(SparseArray<com.ss.android.socialbase.downloader.g.c> segmentMap,
            SparseArray<List<com.ss.android.socialbase.downloader.g.b>> chunkMap, DownloadInfo downloadInfo);
}

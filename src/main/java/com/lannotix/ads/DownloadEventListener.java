/*
 * Callback contract for a download component. It covers an enabled check, the start of a download,
 * byte progress with speed, completion with the download info object, per-operation events with
 * MD5 and error text, and a result hook.
 */
package com.lannotix.ads;

import android.content.Context;

public interface DownloadEventListener {

   boolean isEnabled();

   void onDownloadStart(Context context, String downloadUrl);

   void onDownloadComplete(com.ss.android.socialbase.downloader.g.c downloadInfo);

   void onProgress(int bytesDownloaded, int totalBytes, String fileName, int downloadId, long speedBps);

   void onEvent(int downloadUserId, int operation, String md5, String fileName, String errorMessage);

   boolean onResult(int resultCode, boolean success);
}

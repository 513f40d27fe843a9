/*
 * Queues an .apk download with Android's DownloadManager, titled with the app name. The
 * notification is shown while downloading and after completion. Returns the id the manager assigns
 * to the download.
 */
package com.lannotix.ads;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads an advertised app's .apk with the system download manager.
 */
public class ApkDownloader {

    public static long download(Context context, String url, String description, String appname) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appname);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // AdUtils.isDownloadEnabled tests for this same service.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}

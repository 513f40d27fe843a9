/*
 * Gives every download callback an empty body, so a subclass overrides only the events it handles;
 * all others, errors included, are ignored.
 */
package com.lannotix.ads;

import com.ss.android.socialbase.downloader.e.a;
import com.ss.android.socialbase.downloader.g.c;

/**
 * Download listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class BaseDownloadListener implements DownloadListener {
    public void onPrepare(c task) {
    }

    public void onStart(c task) {
    }

    public void onPause(c task) {
    }

    public void onSuccess(c task) {
    }

    public void onError(c task, a baseException) {
    }

    public void onCancel(c task) {
    }
}

package com.lannotix.ads;

/**
 * Listener registered on a download.
 */
public interface DownloadListener {
}

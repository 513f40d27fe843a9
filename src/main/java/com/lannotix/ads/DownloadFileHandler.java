package com.lannotix.ads;

/**
 * Handles the file of a download.
 */
public interface DownloadFileHandler {
}

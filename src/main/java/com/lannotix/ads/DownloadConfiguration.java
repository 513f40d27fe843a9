/*
 * Each createManager call builds a new DownloadManagerFacade holding this configuration.
 */
package com.lannotix.ads;

/**
 * Configuration of the download module; createManager builds a DownloadManagerFacade that applies it.
 */
public class DownloadConfiguration {
    public DownloadManagerFacade createManager() {
        return new DownloadManagerFacade(this);
    }
}

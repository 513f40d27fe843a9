package com.lannotix.ads;

/**
 * Builder returned by DownloadManagerFacade.createFacade.
 */
public class DownloadBuilder {
}

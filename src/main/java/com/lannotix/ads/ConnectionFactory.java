/*
 * Opens a Connection for an integer id and a URL, with its headers given as e objects.
 */
package com.lannotix.ads;

import java.util.List;

/**
 * Opens a Connection to a URL with the given request headers.
 */
public interface ConnectionFactory {
    Connection openConnection(int id, String url, List<com.ss.android.socialbase.downloader.g.e> headers);
}

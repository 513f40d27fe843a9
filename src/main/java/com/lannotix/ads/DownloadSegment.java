package com.lannotix.ads;

/**
 * Part of a download starting at a byte offset.
 */
public class DownloadSegment {
}

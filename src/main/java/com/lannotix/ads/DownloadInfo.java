/*
 * Mutable flag holder; cancel only sets cancelled, and nothing here resets it.
 */
package com.lannotix.ads;

/**
 * Info of a download; cancel marks it cancelled.
 */
public class DownloadInfo {
    public boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}

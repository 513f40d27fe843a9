/*
 * Sync progress: not started, started, or finished with success.
 */
package com.lannotix.ads;

public enum  SyncState {
    SYNC_NONE,
    SYNC_START,
    SYNC_SUCCESS
}

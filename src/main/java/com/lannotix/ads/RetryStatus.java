/*
 * Enumerates four retry states: none, restart, downloading and downloaded.
 */
package com.lannotix.ads;

public enum RetryStatus {
    BYTE_INVALID_RETRY_STATUS_NONE,
    BYTE_INVALID_RETRY_STATUS_RESTART,
    BYTE_INVALID_RETRY_STATUS_DOWNLOADING,
    BYTE_INVALID_RETRY_STATUS_DOWNLOADED;

    private RetryStatus() {
    }
}

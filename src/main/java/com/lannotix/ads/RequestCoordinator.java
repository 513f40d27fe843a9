/*
 * Implemented by a parent that arbitrates among its child requests: it allows image setting and
 * clear notices, and it is told about failures.
 */
package com.lannotix.ads;

/**
 * Decides for its child requests whether they may set an image or report a clear.
 */
public interface RequestCoordinator {
    boolean canSetImage(Request request);

    boolean canNotifyCleared(Request request);

    boolean isAnyResourceSet();

    void onRequestFailed(Request request);
}

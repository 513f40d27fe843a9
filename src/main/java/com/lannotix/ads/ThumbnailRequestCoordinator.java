/*
 * Runs a full-size request and a thumbnail request as one request under an optional parent
 * coordinator. Lifecycle calls go to both children, and status mostly follows the full request.
 * The thumbnail may show an image only until the full request has one. setRequests must run before
 * the lifecycle and status methods, because they dereference both children.
 */
package com.lannotix.ads;

public class ThumbnailRequestCoordinator implements RequestCoordinator, ImageRequest {
    public RequestCoordinator parent;
    public Request full;
    public Request thumb;

    public ThumbnailRequestCoordinator(RequestCoordinator parent) {
        this.parent = parent;
    }

    public void setRequests(Request full, Request thumb) {
        this.full = full;
        this.thumb = thumb;
    }

    @Override
    public void begin() {
        // The thumbnail is begun first, and each child is started only if it is not already
        // running.
        if (!this.thumb.isRunning()) {
            this.thumb.begin();
        }
        if (!this.full.isRunning()) {
            this.full.begin();
        }
    }

    @Override
    public void clear() {
        this.thumb.clear();
        this.full.clear();
    }

    @Override
    public void pause() {
        this.full.pause();
        this.thumb.pause();
    }

    @Override
    public boolean isRunning() {
        // Running and cancelled state follow only the full request, while completion and
        // resource-set state count either child.
        return this.full.isRunning();
    }

    @Override
    public boolean isComplete() {
        return this.full.isComplete() || this.thumb.isComplete();
    }

    @Override
    public boolean isCancelled() {
        return this.full.isCancelled();
    }

    @Override
    public boolean isResourceSet() {
        return this.full.isResourceSet() || this.thumb.isResourceSet();
    }

    @Override
    public boolean isAnyResourceSet() {
        return parentHasResourceSet() || isResourceSet();
    }

    @Override
    public void recycle() {
        this.full.recycle();
        this.thumb.recycle();
    }

    @Override
    public boolean canSetImage(Request request) {
        // The full request may always set its image, subject to the parent. The thumbnail may do
        // so only while the full request has no resource.
        return parentCanSetImage() && (request.equals(this.full) || !this.full.isResourceSet());
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        // Only the full request may report a clear, and only when neither this pair nor an
        // ancestor has a resource.
        return parentCanNotifyCleared() && request.equals(this.full) && !isAnyResourceSet();
    }

    @Override
    public void onRequestFailed(Request request) {
        // Thumbnail failures are ignored. A failure of the full request is reported to the parent
        // as a failure of this coordinator.
        if (!request.equals(this.thumb)) {
            if (this.parent != null) {
                this.parent.onRequestFailed(this);
            }
            // A thumbnail that is still in progress is cleared after the full request fails; a
            // completed thumbnail is kept.
            if (!this.thumb.isComplete()) {
                this.thumb.clear();
            }
        }
    }

    public final boolean parentCanSetImage() {
        // With no parent, setting and clearing are allowed, and no ancestor resource is reported.
        return this.parent == null || this.parent.canSetImage(this);
    }

    public final boolean parentCanNotifyCleared() {
        return this.parent == null || this.parent.canNotifyCleared(this);
    }

    public final boolean parentHasResourceSet() {
        return this.parent != null && this.parent.isAnyResourceSet();
    }
}

/*
 * Specializes RequestExecutor for one resource. Its work is ResourceDownloader.download, and a
 * false result becomes an ApiError with code -1 and the resource's value in the message. The other
 * methods expose the resource and its id.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Downloads one resource (ResourceDownloader.download) on a background thread. On the main thread
 * its tasks then complete when the file is on disk, and fail otherwise.
 */
public class ResourceRequest extends RequestExecutor {
    public final Resource resource;
    /**
     * The folder the resource's file is kept under.
     */
    public final String rootFolderPath;

    public ResourceRequest(@NonNull Resource resource, @NonNull String rootFolderPath) {
        this.resource = resource;
        // rootFolderPath is stored but not read by work; download takes the file path from the
        // resource.
        this.rootFolderPath = rootFolderPath;
    }

    /**
     * A resource is known by its checksum, which also names its file.
     */
    public String getResourceId() {
        // Reads the checksum from the resource on every call; nothing is cached in this object.
        return resource.getChecksum();
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    protected ApiError work() {
        return ResourceDownloader.download(resource) ? null
                : new ApiError(-1, "resource download failed: " + resource.getValue());
    }
}

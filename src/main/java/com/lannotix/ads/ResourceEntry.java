/*
 * Wraps a Resource and root folder path in a ResourceRequest for the task base, reading them back
 * via casts, and counts entries with equal resource id and value as duplicates.
 */
package com.lannotix.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;

public class ResourceEntry extends ExecutorTask {
    public ResourceEntry(@NonNull Resource resource, @NonNull String rootFolderPath) {
        super(new ResourceRequest(resource, rootFolderPath));
    }

    public final String getResourceId() {
        return ((ResourceRequest) executor).getResourceId();
    }

    public final Resource getResource() {
        return ((ResourceRequest) executor).getResource();
    }

    @Override
    public boolean isDuplicateOf(ExecutorTask rt) {
        return rt instanceof ResourceEntry
                && TextUtils.equals(getResourceId(), ((ResourceEntry) rt).getResourceId())
                && TextUtils.equals(getResource().getValue(), ((ResourceEntry) rt).getResource().getValue());
    }
}

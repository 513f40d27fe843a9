package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one resource (ResourceDownloader.download) on a background thread. On the main thread
 * its tasks then complete when the file is on disk, and fail otherwise.
 */
public class ResourceRequest extends TaskExecutor2 {
    public final Resource resource;
    /**
     * The folder the resource's file is kept under.
     */
    public final String rootFolderPath;

    public ResourceRequest(@NonNull Resource resource, @NonNull String rootFolderPath) {
        this.resource = resource;
        this.rootFolderPath = rootFolderPath;
    }

    /**
     * A resource is known by its checksum, which also names its file.
     */
    public String getResourceId() {
        return resource.getChecksum();
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public synchronized void schedule() {
        if (state != TaskState.INIT) {
            return;
        }
        state = TaskState.RUNNING;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean downloaded = ResourceDownloader.download(resource);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        state = downloaded ? TaskState.SUCCESS : TaskState.FAILED;
                        List<RequestTask2> done;
                        synchronized (ResourceRequest.this) {
                            done = new ArrayList<>(tasks);
                        }
                        for (RequestTask2 task : done) {
                            if (downloaded) {
                                task.complete();
                            } else {
                                task.fail(new ApiError(-1, "resource download failed: " + resource.getValue()));
                            }
                        }
                    }
                });
            }
        });
    }
}

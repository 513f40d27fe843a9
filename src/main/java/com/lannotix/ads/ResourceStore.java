/*
 * Single shared instance over the directory named by Resource.baseDir. listResources reports the
 * names of its entries. cleanUnused deletes every file one level below those entries whose path is
 * not the path of a resource to keep.
 */
package com.lannotix.ads;

import net.vallara.autopilot.core.resource.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded resources on disk: one folder per topic under Resource.baseDir, holding the
 * topic's resource files.
 */
public class ResourceStore {
    private static final ResourceStore INSTANCE = new ResourceStore();

    public static ResourceStore getInstance() {
        return INSTANCE;
    }

    /**
     * Names of the topic folders; empty before any resource has set the base directory.
     */
    public ArrayList<String> listResources() {
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when baseDir is missing or is not a directory, and that yields an
        // empty list.
        File[] folders = Resource.baseDir == null ? null : new File(Resource.baseDir).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                names.add(folder.getName());
            }
        }
        return names;
    }

    /**
     * Deletes every resource file that is not one of the given resources; true when all deletes
     * succeeded.
     */
    public boolean cleanUnused(List<Resource> useful) {
        List<String> keep = new ArrayList<>();
        for (Resource resource : useful) {
            // Kept files are matched by exact string comparison between these paths and
            // File.getPath of each listed file.
            keep.add(resource.getPath());
        }
        boolean success = true;
        File[] folders = Resource.baseDir == null ? null : new File(Resource.baseDir).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.listFiles();
                // Plain files directly inside baseDir list as null and are skipped, so they are
                // never deleted. Topic folders are never removed either, even when they end up
                // empty.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // A failed delete sets the result to false, but the loop goes on, so one file
                    // that cannot be deleted does not stop the rest.
                    if (!keep.contains(file.getPath()) && !file.delete()) {
                        success = false;
                    }
                }
            }
        }
        return success;
    }
}

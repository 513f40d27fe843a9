/*
 * Tracks which app placements are active in one static set guarded by its own lock. preload
 * activates one placement through StringSetEditor, applyChanges edits the set in bulk, and
 * isPlacementActive reads it. The singleton only holds the Application passed to init. getLoader
 * builds a new AcbRewardAdLoaderWrapper on each call, and PlacementResolver maps an app placement
 * to its ad placements.
 */
package com.lannotix.ads;

import android.app.Application;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad placement manager. Loads run only for active app placements; StringSetEditor (and
 * PlacementEditor) activate them through applyChanges.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private Application application;
    /**
     * The set is static, so every caller shares it regardless of the singleton, and every access
     * locks on the set itself.
     */
    private static final Set<String> activePlacements = new HashSet<>();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * Readies an app placement for loading by activating it.
     */
    public static void preload(String placement) {
        new StringSetEditor().add(placement).apply();
    }

    public static AcbRewardAdLoaderWrapper getLoader(String placement) {
        return new AcbRewardAdLoaderWrapper(placement);
    }

    public static boolean isPlacementActive(String placement) {
        synchronized (activePlacements) {
            return activePlacements.contains(placement);
        }
    }

    /**
     * Removals are applied before additions, so a placement in both sets ends up active.
     */
    public static void applyChanges(Set<String> added, Set<String> removed) {
        synchronized (activePlacements) {
            activePlacements.removeAll(removed);
            activePlacements.addAll(added);
        }
    }

    public static class PlacementResolver {
        public static List<String> getAdPlacements(String placement) {
            return AdPlacementMapper.getAdPlacements(placement, 1);
        }
    }
}

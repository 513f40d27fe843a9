/*
 * Loads reward ads for one app placement by checking that it is active, mapping it to an ordered
 * list of ad placements, and trying those one at a time. load() reports the two early failures
 * with codes 1 and 2, then hands the list to tryPlacements(). tryPlacements() takes the head of
 * the list, stores the new loader in the shared loader field, and calls itself again from the
 * failure callback while entries remain. The caller may get several onSuccess calls followed by
 * onFailure(null) as the end signal, or onFailure with code 3 once every placement has failed
 * without ads.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class AcbRewardAdLoaderWrapper {

    public interface LoadCallback {
        void onSuccess(List<RewardAdWrapper> wrappers);
        void onFailure(@Nullable RewardLoadError error);
    }

    public String placement;
    public RewardLoader loader;

    public AcbRewardAdLoaderWrapper(String placement) {
        this.placement = placement;
    }

    public void load(@NonNull final LoadCallback callback) {
        if (!AdManager.isPlacementActive(placement)) {
            String message = "AcbRewardAdLoaderWrapper load() " + placement + " failed, " + "because appPlacement is deactive";
            callback.onFailure(new RewardLoadError(1));
            return;
        }

        List<String> adPlacementList = AdPlacementMapper.getAdPlacements(placement, 1);
        if (adPlacementList.isEmpty()) {
            String message = "AcbRewardAdLoaderWrapper load() " + placement + " failed, " + "because adPlacementList is empty";
            callback.onFailure(new RewardLoadError(2));
            return;
        }

        tryPlacements(adPlacementList, callback);
    }

    public final void tryPlacements(final List<String> remaining, final LoadCallback callback) {
        // remove(0) changes the mapper's list, so that list must be mutable. It is never empty
        // here, because load() rejects an empty list and the recursion only runs while entries
        // remain.
        String adPlacement = remaining.remove(0);
        loader = RewardAdManager.createLoader(placement, adPlacement);
        loader.load(new RewardLoader.Callback() {

            // Each attempt gets its own anonymous callback, so this counts only the ads delivered
            // by the current ad placement.
            public int successCount = 0;

            @Override
            public void onSuccess(List<RewardAdWrapper> wrappers) {
                String message = "AcbRewardAdLoaderWrapper load() " + placement + " "
                        + adPlacement + " succeed";
                successCount += wrappers.size();
                callback.onSuccess(wrappers);
            }

            @Override
            public void onFailure(AcbError error) {
                // Once this placement has delivered ads, its failure ends the whole chain with a
                // null error instead of moving on to the next placement.
                if (successCount > 0) {
                    loader = null;
                    callback.onFailure(null);
                    String message = "AcbRewardAdLoaderWrapper load() " + placement + " "
                            + adPlacement + " finished";
                    return;
                }
                // For example, with [a, b], if a fails with no ads then b is tried; if b also
                // fails, the list is empty and code 3 is reported.
                if (remaining.isEmpty()) {
                    loader = null;
                    callback.onFailure(new RewardLoadError(3));
                    String message = "AcbRewardAdLoaderWrapper load() " + placement + " "
                            + adPlacement + " finished";
                    return;
                }
                tryPlacements(remaining, callback);
            }
        });
    }

}

/*
 * Wraps the numeric reason a rewarded ad load failed and turns that number into a readable
 * message.
 */
package com.lannotix.ads;

/**
 * Why AcbRewardAdLoaderWrapper.load failed: 1 the placement is inactive, 2 it maps to no ad
 * placements, 3 every mapped one failed.
 */
public class RewardLoadError {
    public final int code;

    public RewardLoadError(int code) {
        this.code = code;
    }

    public String getMessage() {
        switch (code) {
            case 1:
                return "appPlacement is deactive";
            case 2:
                return "adPlacementList is empty";
            // Any code other than 1 or 2 gives this message, including 3, 0 and negative values.
            default:
                return "all adPlacements failed";
        }
    }
}

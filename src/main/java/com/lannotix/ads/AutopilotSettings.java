/*
 * Immutable pair of a review string and a max count, set once in the constructor and read through
 * public final fields.
 */
package com.lannotix.ads;

/**
 * The settings an AutopilotBridgeProvider was made with: the review string and the max count.
 */
public class AutopilotSettings {
    public final String review;
    public final int maxCount;

    public AutopilotSettings(String review, int maxCount) {
        this.review = review;
        this.maxCount = maxCount;
    }
}

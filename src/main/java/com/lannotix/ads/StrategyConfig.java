/*
 * Holds a load strategy's settings as plain value holders. A round is made of vendor groups, each
 * group is a list of AdContext, and the timing adds a round count, an interval and a timeout.
 */
package com.lannotix.ads;

import java.util.List;

/**
 * A load strategy's config: the vendor groups of a round and the timing of the rounds.
 */
public class StrategyConfig {

    public static class RoundConfig {
        public final List<VendorGroup> groups;

        /**
         * The list is stored as given, not copied, so later changes the caller makes to it show
         * through.
         */
        public RoundConfig(List<VendorGroup> groups) {
            this.groups = groups;
        }

        public List<VendorGroup> getGroups() {
            return groups;
        }
    }

    /**
     * The vendor configs of one group, best first.
     */
    public static class VendorGroup {
        public final List<AdContext> ads;

        public VendorGroup(List<AdContext> ads) {
            // Kept as given, like RoundConfig's list.
            this.ads = ads;
        }

        public List<AdContext> getAds() {
            return ads;
        }
    }

    public static class TimingConfig {
        public final int maxRounds;
        /**
         * A float, so intervals can be fractional, for example 0.5 seconds. The timeout is a whole
         * number of seconds.
         */
        public final float roundIntervalSeconds;
        public final long timeoutSeconds;

        public TimingConfig(int maxRounds, float roundIntervalSeconds, long timeoutSeconds) {
            this.maxRounds = maxRounds;
            this.roundIntervalSeconds = roundIntervalSeconds;
            this.timeoutSeconds = timeoutSeconds;
        }

        public int getMaxRounds() {
            return maxRounds;
        }

        public float getRoundIntervalSeconds() {
            return roundIntervalSeconds;
        }

        public long getTimeoutSeconds() {
            return timeoutSeconds;
        }
    }
}

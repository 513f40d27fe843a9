/*
 * Builds a snapshot of the wheel from two counters it reads elsewhere, the total spins played and
 * the wallet's count. The latest snapshot sits in the static data field, which
 * WheelController.refresh sets and getData reads.
 */
package com.lannotix.ads;

/**
 * The wheel's state: the spins played in the current round of RewardProvider.SPAN spins, the
 * spins left in the wallet and the level, the number of rounds played.
 */
public class WheelData {
    public static Data data;

    /**
     * The data is kept on the device, so it can always be read.
     */
    public static boolean isReady() {
        return true;
    }

    /**
     * What the last WheelController.refresh read, null before the first.
     */
    public static Data getData() {
        return data;
    }

    public static Data load() {
        // The total splits into round and level: with a SPAN of 10, 23 played spins give count 23
        // % 10 = 3 and level 23 / 10 = 2, while total is always SPAN.
        long played = RewardProvider.getPlayed();
        return new Data((int) (played % RewardProvider.SPAN), Wallet.getInstance().getCount(),
                RewardProvider.SPAN, (int) (played / RewardProvider.SPAN));
    }

    public static class Data {
        public final int count, remaining, total, level;

        public Data(int count, int remaining, int total, int level) {
            this.count = count;
            this.remaining = remaining;
            this.total = total;
            this.level = level;
        }

        public int getCount() {
            return count;
        }

        public int getRemaining() {
            return remaining;
        }

        public int getTotal() {
            return total;
        }

        public int getLevel() {
            return level;
        }
    }
}

/*
 * Drives rounds of vendor loads through a timer, a per-round countdown and hooks that a subclass
 * fills in. Each round increments roundIndex and calls startRound; if nothing starts, the round
 * ends at once. Otherwise the first CountdownAction in tasks limits the round to getRoundDelay.
 * Loaded ads collect in one list across all rounds, and finish cancels the pending timer before
 * handing that list to the callback.
 */
package com.lannotix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads round by round. scheduleNextRound starts a round after a delay (0 for the first): the
 * subclass starts its loads (startRound), and the round ends when its countdown (tasks.get(0)) is
 * dispatched or getRoundDelay runs out; the subclass then schedules another round or finishes,
 * which hands the ads recorded to the finish callback.
 */
public abstract class BaseStrategy {

    public interface LoadCallback {
        void onFinished(List<VendorAd> ads);
    }

    public final String tag;
    public Context context;
    public String strategyName;
    public StrategyConfig.RoundConfig roundConfig;
    public List<StrategyConfig.VendorGroup> groups;
    /**
     * runRound reads tasks.get(0), so whenever startRound returns true at least one countdown must
     * be here, or an IndexOutOfBoundsException follows.
     */
    public List<CountdownAction> tasks = new ArrayList<>();
    /**
     * Starts at 0 and is incremented before startRound runs, so the first round sees 1.
     */
    public int roundIndex;
    public LoadCallback finishCallback;
    /**
     * Never cleared here, so ads from every round accumulate until finish.
     */
    public final List<VendorAd> ads = new ArrayList<>();
    /**
     * Replaced on every scheduleNextRound call; only the latest timer can be cancelled by finish.
     */
    public DelayTask roundTimer;

    public BaseStrategy(StrategyConfig.RoundConfig roundConfig, String tag) {
        this.roundConfig = roundConfig;
        this.tag = tag;
    }

    /**
     * Starts the loads of a round; false when none started.
     */
    public abstract boolean startRound();

    public abstract void onRoundFinished();

    /**
     * The delay before the index-th load of a round; negative for none.
     */
    public abstract long getDelayFor(int index);

    /**
     * How long a round waits for its loads.
     */
    public abstract long getRoundDelay();

    public abstract void onLoadFinished(VendorLoadTask task, List<VendorAd> ads, AcbError error, LoadCallback callback);

    public void scheduleNextRound(long delayMillis) {
        roundTimer = new DelayTask();
        roundTimer.runDelayed(new Runnable() {
            @Override
            public void run() {
                runRound();
            }
        }, delayMillis);
    }

    public void runRound() {
        roundIndex++;
        // A round in which nothing starts finishes immediately, without waiting on a countdown.
        if (!startRound()) {
            onRoundFinished();
            return;
        }
        final CountdownAction countdown = tasks.get(0);
        countdown.scheduleDelayed(getRoundDelay(), new CountdownAction.Callback() {
            @Override
            public void onFinished() {
                // A round ends once, however many loads dispatch its countdown.
                countdown.callback = null;
                onRoundFinished();
            }
        });
    }

    /**
     * Starts loading the index-th vendor of the group; false when the group has none there.
     */
    public boolean loadGroup(Context context, int index, StrategyConfig.VendorGroup group) {
        // E.g. a group with 2 ads accepts indexes 0 and 1, and index 2 returns false.
        if (index >= group.getAds().size()) {
            return false;
        }
        new VendorLoadTask(group.getAds().get(index), this).start();
        return true;
    }

    public void recordAds(List<VendorAd> loaded) {
        ads.addAll(loaded);
    }

    public void finish(LoadCallback callback) {
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        // A null callback still cancels the timer but hands the ads to no one; the live list is
        // passed, not a copy.
        if (callback != null) {
            callback.onFinished(ads);
        }
    }
}

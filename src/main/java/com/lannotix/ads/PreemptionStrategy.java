/*
 * Runs preemption rounds that load every vendor group of the round config at once, record ads as
 * they arrive, and stop early once a loaded ad's CPM reaches the highest first-ad eCPM across the
 * groups. startRound sets up the groups and a one-count CountdownAction, and each non-empty load
 * result dispatches that countdown. onRoundFinished then either schedules another round after the
 * configured interval or finishes. onRoundFinished and getRoundDelay both read timing, so it must
 * be set before they run.
 */
package com.lannotix.ads;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PreemptionStrategy extends BaseStrategy {
    public StrategyConfig.TimingConfig timing;
    // 如果高于保价组中的所有价格，则无需继续加载。
    public boolean hasHigherCpm = false;

    public PreemptionStrategy(@Nullable StrategyConfig.RoundConfig roundConfig, @Nullable StrategyConfig.TimingConfig timingConfig) {
        super(roundConfig, "AcbAdPreemptionStrategy");
        this.context = AppHolder.getContext();
        this.timing = timingConfig;
        this.strategyName = "preemption";
    }

    //获取要展示的广告中price最大的值
    public final float getMaxCpm(List<VendorAd> ads) {
        // Null gives 0, and an empty list also gives 0 because max starts there, so a negative CPM
        // is never returned.
        if (ads == null) return 0.f;
        float max = 0;
        for (VendorAd ad : ads) {
            AdLogger.debug("AcbAdPreemptionStrategy", "Get Max Cpm = " + ad.getCpmInfo());
            max = Math.max(ad.getCpmInfo(), max);
        }
        return max;
    }

    @Override
    public void onRoundFinished() {
        AdLogger.info("AcbAdPreemptionStrategy", "handleRoundFinished");
        // Another round runs only while no ad has reached the best group price and roundIndex is
        // below getMaxRounds; with a maximum of 3 and roundIndex 3 the strategy finishes.
        if (!hasHigherCpm && roundIndex < timing.getMaxRounds()) {
            // The cast truncates after scaling, so 1.5 seconds becomes 1500 ms and 0.0004 seconds
            // becomes 0.
            scheduleNextRound((long) (timing.getRoundIntervalSeconds() * 1000));
            return;
        }
        finish(finishCallback);
    }

    @Override
    public long getDelayFor(int index) {
        return -1;
    }

    @Override
    public long getRoundDelay() {
        // Seconds to milliseconds, so 5 becomes 5000.
        return timing.getTimeoutSeconds() * 1000;
    }

    /**
     * Replaces both configs; the new groups take effect at the next startRound, which rereads them
     * from roundConfig.
     */
    public void setConfig(@Nullable StrategyConfig.RoundConfig roundConfig, @Nullable StrategyConfig.TimingConfig timing) {
        this.roundConfig = roundConfig;
        this.timing = timing;
    }

    public final float getMaxCpmOfGroups() {
        float max = 0;
        if (groups != null) {
            for (StrategyConfig.VendorGroup group : groups) {
                // Only each group's first ad counts and empty groups are skipped; if no group has
                // ads the maximum stays 0, and any loaded ad with a CPM of 0 or more meets it.
                if (group.getAds().size() > 0) {
                    max = Math.max(group.getAds().get(0).getEcpm(), max);
                }
            }
        }
        return max;
    }


    @Override
    public boolean startRound() {
        // Groups are reread from roundConfig every round, so roundConfig must be non-null here.
        groups = roundConfig.getGroups();
        tasks = new ArrayList<>();
        // A fresh one-count countdown becomes task 0, which onLoadFinished dispatches as soon as
        // ads arrive.
        tasks.add(new CountdownAction(1));
        hasHigherCpm = false;
        boolean isLoading = false;
        //同时load所有组
        for (int i = 0; i < groups.size(); ++i) {
            // Every group loads at index 0 in the same pass; the round counts as started if any
            // group began loading, and false means none did.
            if (loadGroup(context, 0, groups.get(i))) {
                isLoading = true;
            }
        }
        return isLoading;
    }


    @Override
    public void onLoadFinished(VendorLoadTask task, List<VendorAd> ads, AcbError error, LoadCallback callback) {
        // Null or empty results, including failed loads, leave the countdown and hasHigherCpm
        // untouched.
        if (ads == null || ads.size() == 0) {
            return;
        }
        AdLogger.debug("AcbAdPreemptionStrategy", "SingleVendorLoadTask  onLoadFinish");
        AdLogger.info("AcbAdPreemptionStrategy", "load Ad(" + task.getVendor().getAdUnitId() + ") : " + ads);
        recordAds(ads);
        // The comparison is >=, so an ad that only ties the best group price also stops further
        // rounds. Set before the countdown is dispatched, since that can end the round at once.
        hasHigherCpm = getMaxCpm(ads) >= getMaxCpmOfGroups();
        tasks.get(0).dispatchNow();
    }
}

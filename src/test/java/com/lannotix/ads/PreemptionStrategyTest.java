/*
 * Runs PreemptionStrategy with one vendor group holding a single vendor. It checks that the rounds
 * end after the first, with finishCallback getting one ad.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreemptionStrategyTest {

    @Test
    public void adAtTheBestGroupPriceEndsTheRounds() {
        AdContext vendor = new AdContext("IA_APP_Block", "gdt", "Block", "Interstitial");
        PreemptionStrategy strategy = new PreemptionStrategy(
                new StrategyConfig.RoundConfig(List.of(new StrategyConfig.VendorGroup(List.of(vendor)))),
                new StrategyConfig.TimingConfig(3, 1, 5));
        List<Integer> finished = new ArrayList<>();
        strategy.finishCallback = ads -> finished.add(ads.size());
        strategy.scheduleNextRound(0);
        // Twenty seconds of main-looper time runs every round step the strategy posts in that
        // span, so only the finish count and the round index remain to check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, strategy.roundIndex);
        assertEquals(List.of(1), finished);
    }
}

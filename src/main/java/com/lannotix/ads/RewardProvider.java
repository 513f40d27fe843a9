/*
 * Keeps a running spin count in InterProcessPreferences. Each getInstance call turns one new spin
 * into a random slot and its reward, and updates LevelState as rounds complete. getInstance is the
 * only method here that advances the count.
 */
package com.lannotix.ads;

/**
 * The result of one spin: the slot the wheel lands on and that slot's reward. Each getInstance()
 * draws a new result and counts the spin in the rounds of SPAN spins that WheelData shows.
 */
public class RewardProvider {
    /**
     * A round is the 5 spins that a wallet holds.
     */
    public static final int SPAN = 5;
    /**
     * The reward of each of the wheel's 8 slots, slot 0 first.
     */
    public static final int[] SLOT_REWARDS = {100, 200, 300, 500, 800, 1000, 2000, 5000};

    public final int slot;
    public final long played;

    public RewardProvider(int slot, long played) {
        this.slot = slot;
        this.played = played;
    }

    /**
     * Results are drawn on the device, so one is always ready and a spin always lands.
     */
    public static boolean isReady() {
        return true;
    }

    public static long getPlayed() {
        return InterProcessPreferences.getInstance().getLong("wheel_spins_played", 0);
    }

    public static RewardProvider getInstance() {
        // The stored count includes this spin before the level and the slot are derived. If 0 is
        // stored, played becomes 1.
        long played = getPlayed() + 1;
        InterProcessPreferences.getInstance().putLong("wheel_spins_played", played);
        // A round is over once its spins are played: the level is the rounds played, as WheelData reads it.
        LevelState.getInstance().setLevel((int) (played / SPAN));
        // Math.random lies in [0, 1). Multiplied by 8 and cast, it gives 0..7, which is always a
        // valid SLOT_REWARDS index.
        return new RewardProvider((int) (Math.random() * SLOT_REWARDS.length), played);
    }

    /**
     * The spins played in the current round, this one included.
     */
    public int getCount() {
        // played 1..5 gives 1..5, 6 gives 1 and 7 gives 2. A played value of 0, which getInstance
        // never produces, would give 0.
        return (int) ((played - 1) % SPAN) + 1;
    }

    public int getSpan() {
        return SPAN;
    }

    public String getSource() {
        return "wheel";
    }

    public int getSlot() {
        return slot;
    }

    public Income getReward() {
        return new Income(SLOT_REWARDS[slot]);
    }
}

/*
 * Computes in-game prices as Income values from IncomeCalculator's curves and normalizes the
 * results. Discounts live in static fields written by the setters and are read by getCost on every
 * call. A change therefore applies to the next price asked for and stays until it is set again.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Prices of upgrades, new mines and fences. A manager's skill can take a share off the upgrade
 * price of what it manages while the skill runs.
 */
public class EmployCostCalculator {
    private static float carDiscount, liftDiscount;
    private static final Map<Integer, Float> mineDiscounts = new HashMap<>();

    /**
     * kind is MINERAL (x: the mine's mineral type), LIFT, CAR or OPEN_NEW_MINERAL (x: the number of
     * mines already open).
     */
    public static Income getCost(String kind, int grade, int x) {
        // Any kind not matched, OPEN_NEW_MINERAL included, takes the default branch: ten times the
        // scaled curve at x + 1, with grade and all discounts ignored.
        switch (kind) {
            case "MINERAL":
                Float discount = mineDiscounts.get(x);
                // A mineral type with no stored discount pays full price.
                return discounted(IncomeCalculator.computeScaledCurve(x + 1, grade), discount == null ? 0 : discount);
            case "LIFT":
                return discounted(IncomeCalculator.computeTailCurve(grade).multiply(new Income(2)), liftDiscount);
            case "CAR":
                return discounted(IncomeCalculator.computeCurve(grade), carDiscount);
            default:
                return IncomeCalculator.computeScaledCurve(x + 1, 1).multiply(new Income(10)).normalize();
        }
    }

    private static Income discounted(Income cost, float discount) {
        // The discount is a fraction taken off: 0.25 multiplies the cost by 0.75, and 0 leaves it
        // unchanged.
        return cost.multiply(new Income(1 - (double) discount)).normalize();
    }

    /**
     * The price of hiring a manager at a pool's price level (ItemPool.getCost): the first of each
     * kind is free, so the beginner guide can hire one on the coins of the first trip; each further
     * hire costs more.
     */
    public static Income calculate(int level) {
        // Level 0 gives curve(0) minus curve(0), which is zero.
        return IncomeCalculator.computeCurve(level).subtract(IncomeCalculator.computeCurve(0));
    }

    public static long getSuperCoinCost(int mineCount) {
        // E.g. 3 mines cost 30.
        return mineCount * 10L;
    }

    /**
     * The fence after every tenth mine; tier 1 is the first.
     */
    public static Income getFenceCost(int tier) {
        return IncomeCalculator.computeScaledCurve(tier * 10, 1).normalize();
    }

    public static long getFenceSuperCoinCost(int price) {
        return price;
    }

    public static void setCarDiscount(float discount) {
        carDiscount = discount;
    }

    public static void setLiftDiscount(float discount) {
        liftDiscount = discount;
    }

    public static void setMineDiscount(int index, float discount) {
        mineDiscounts.put(index, discount);
    }
}

/*
 * Computes growth curves as Income values from a level: a base amount scaled by stepped
 * multipliers of 2.5, 10 or 50, times a rate of the form e^k raised to the level, then normalized.
 * getMineRate and getCarRate build on these curves. applyDuration turns an amount into a
 * per-second rate over a trip time that grows with the level.
 */
package com.lannotix.ads;

public class IncomeCalculator {

    public static Income curveLow = new Income(3.2);
    public static double decayRate = 0.09;
    /**
     * Reads decayRate declared above; static fields initialize in text order, so moving decayRate
     * below would leave it 0 here and give e^0 = 1. The same holds for decayStart and tailDecay.
     */
    public static Income curveHigh = new Income(Math.pow(Math.E, decayRate));

    static {
        // Built but never kept
        new Income(18);
    }

    public static double midDecay = 0.3;

    static {
        // Built but never kept
        new Income(Math.pow(Math.E, midDecay));
    }

    public static Income curvePlus = new Income(40);
    public static double decayStart = 0.3;
    public static Income curvePlusHigh = new Income(Math.pow(Math.E, decayStart));

    public static Income curveTail = new Income(450);
    public static double tailDecay = 0.28;
    public static Income curveTailHigh = new Income(Math.pow(Math.E, tailDecay));

    public static Income computeWeightedCurve(int levelIncr, int levelPower) {
        Income curveMore = new Income(curveLow);
        Income curveFull = new Income(curveHigh);

        // curveMore steps: levelIncr 1 keeps 3.2, levelIncr 2 gives 3.2 × 50 = 160, and levelIncr
        // 4 gives 3.2 × 10^2 × 50 = 16000.
        if (levelIncr != 1) {
            if (levelIncr != 2) {
                curveMore = curveMore.multiply(new Income(10).pow(levelIncr - 2));
            }
            curveMore = curveMore.multiply(new Income(50));
        }

        // From levelPower 26 the rate base drops from e^0.09 to e^0.08.
        if (levelPower > 25) {
            curveFull = new Income(Math.pow(Math.E, 0.08));
        }

        return curveFull.pow(levelPower).multiply(curveMore).normalize();
    }

    public static Income computeTailCurve(int level) {
        Income curveN = new Income(curveTail);
        Income rateCurve = new Income(curveTailHigh);
        if (level >= 20) {
            rateCurve = new Income(Math.pow(Math.E, 0.14));
        }

        // Multiplier bands: below 10 none, 10–19 is 2.5, 20–39 is 2.5^2, 40–119 is 2.5^3, and from
        // 120 the exponent is level / 200 + 4 in integer division, e.g. level 450 gives 2.5^6.
        if (level >= 10) {
            if (level < 20) {
                curveN = curveN.multiply(new Income(2.5));
            } else if (level < 40) {
                curveN = curveN.multiply(new Income(2.5).pow(2));
            } else if (level < 80) {
                curveN = curveN.multiply(new Income(2.5).pow(3));
            } else if (level < 120) {
                curveN = curveN.multiply(new Income(2.5).pow(3));
            } else {
                curveN = curveN.multiply(new Income(2.5).pow(level / 200 + 4));
            }
        }

        return rateCurve.pow(level).multiply(curveN).normalize();
    }

    public static Income computeScaledCurve(int levelIncr, int levelPower) {
        return computeWeightedCurve(levelIncr, levelPower).multiply(new Income(10));
    }

    public static Income applyDuration(Income lateCurve, int level) {
        // Trip time in whole seconds: level 5 gives (5 × 1600 + 2000) × 2 = 20000 ms, so 20 s;
        // level 0 gives 4 s.
        long millis = (level * 1600L + 2000L) * 2L;
        long duration = millis / 1000L;

        return lateCurve.divide(new Income(duration), 0, 4);
    }

    public static Income computeCurve(int level) {
        Income baseCurve = computeLateCurve(level);

        return baseCurve.multiply(new Income(10));
    }

    public static Income computeLateCurve(int level) {
        Income earlyCurve = new Income(curvePlus);

        // Below 20 the base 40 is unscaled; 20–49 is times 2.5, 50–99 times 2.5^2, and from 100
        // times 2.5^(level / 200 + 3), e.g. level 100 gives 2.5^3.
        if (level >= 20) {
            if (level < 50) {
                earlyCurve = earlyCurve.multiply(new Income(2.5));
            } else if (level < 100) {
                earlyCurve = earlyCurve.multiply(new Income(2.5).pow(2));
            } else {
                earlyCurve = earlyCurve.multiply(new Income(2.5).pow(level / 200 + 3));
            }
        }

        return curvePlusHigh.pow(level).multiply(earlyCurve).normalize();
    }

    /**
     * What a mine of the given mineral type brings up per mining cycle at its grade; type 0 is the
     * first mine.
     */
    public static Income getMineRate(int mineralType, int grade) {
        return computeWeightedCurve(mineralType + 1, grade);
    }

    /**
     * Coins a second that the lift carries: its capacity over a round trip down the given number of
     * floors.
     */
    public static Income liftRate(Income capacity, int floors) {
        return applyDuration(capacity, floors);
    }

    /**
     * Coins a second that the car carries: its capacity over a trip with no floors.
     */
    public static Income carRate(Income capacity) {
        return applyDuration(capacity, 0);
    }

    public static Income getCarRate(int grade) {
        // The late curve times 10, divided by the 4-second trip of level 0.
        return carRate(computeCurve(grade));
    }
}

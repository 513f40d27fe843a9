/*
 * Static helpers that build a string parameter map and log one analytics event per upgrade, with
 * every number turned into its decimal string.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's upgrade events: each upgrade of the car, the lift or a mine is logged with its new
 * grade.
 */
public class Tracker {

    public static void trackCarUpgrade(int grade) {
        Analytics.logEvent("Car_Upgrade", grade(grade));
    }

    public static void trackLiftUpgrade(int grade) {
        Analytics.logEvent("Lift_Upgrade", grade(grade));
    }

    /**
     * mine counts from 1.
     */
    public static void trackMineUpgrade(int mine, int grade) {
        // grade returns a fresh map on each call, so adding mine here cannot leak into another
        // event; mine 2 at grade 5 logs {grade: "5", mine: "2"}.
        Map<String, String> params = grade(grade);
        params.put("mine", String.valueOf(mine));
        Analytics.logEvent("Mine_Upgrade", params);
    }

    private static Map<String, String> grade(int grade) {
        Map<String, String> params = new HashMap<>();
        params.put("grade", String.valueOf(grade));
        return params;
    }
}

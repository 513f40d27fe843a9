/*
 * Maps a placement name to its strategy list: only show_native yields a strategy, any other name
 * gives an empty list, and the pos argument does not affect the result.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class PlacementStrategies {
    public static List<String> getStrategies(String placement, int pos) {
        List<String> strategies = new ArrayList<String>();

        // A null placement throws NullPointerException, as switching on a null String does.
        switch(placement){
            case "show_native":{
                strategies.add("QuickNativeStrategy");
                break;
            }
        }
        String message = placement + " can't find adPlacementList";
        return strategies;
    }
}

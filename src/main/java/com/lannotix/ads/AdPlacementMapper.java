/*
 * Maps a placement key to a list of ad placement names: the two IA_APP keys map to their own
 * suffix, while the Block key and three show_ keys all map to Block.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementMapper {


    public static List<String> getAdPlacements(String placement, int phasesCount){
        final List<String> adPlacementList = new ArrayList<>();
        // Unknown keys fall to the default branch and yield an empty list; a null placement makes
        // the string switch throw NullPointerException.
        switch (placement){
            case "IA_APP_IdleIncome":
                adPlacementList.add("IdleIncome");
                break;
            case "IA_APP_DRevenue":
                adPlacementList.add("DRevenue");
                break;
            case "IA_APP_Block":
            case "show_reward":
            case "show_interstitial":
            case "show_express":
                adPlacementList.add("Block");
                break;
            default:
                String msg = placement + " can't find adPlacementList";
        }
        return adPlacementList;
    }
}

/*
 * Loads a rewarded ad for one placement and shows it in the stored activity. loadAndShow gets the
 * loader for the placement from AdManager and registers the placement. It then starts the load,
 * and on success shows the first ad returned.
 */
package com.lannotix.ads;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.List;

public class RewardAdLoader {
    public Activity act;
    public String adPlacement;

    public RewardAdLoader(Activity act, String adPlacement) {
        this.act = act;
        this.adPlacement = adPlacement;
    }

    public void loadAndShow() {
        AcbRewardAdLoaderWrapper loader = AdManager.getLoader(adPlacement);
        PlacementEditor request = new PlacementEditor();
        // The placement is put into a PlacementEditor and committed before the load starts.
        request.put(adPlacement);
        request.commit();
        loader.load(new AcbRewardAdLoaderWrapper.LoadCallback() {
            @Override
            public void onSuccess(List<RewardAdWrapper> ads) {
                // The list must hold at least one ad, because get(0) throws on an empty list.
                ads.get(0).show(act);
            }

            @Override
            public void onFailure(@Nullable RewardLoadError acbErrorWrapper) {
                if(acbErrorWrapper!=null){
                    String message = "AcbRewardAdLoaderWrapperListener onAdFinished() acbErrorWrapper:" + acbErrorWrapper.getMessage();
                }
            }
        });

    }
}

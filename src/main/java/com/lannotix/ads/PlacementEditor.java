/*
 * put adds the given placements through the inherited add and returns this for chaining; commit
 * only calls the inherited apply.
 */
package com.lannotix.ads;

/**
 * The editor RewardAdLoader uses: put adds placements and commit activates them in AdManager.
 */
public class PlacementEditor extends StringSetEditor {

    public PlacementEditor put(String... placements) {
        add(placements);
        return this;
    }

    public void commit() {
        apply();
    }
}

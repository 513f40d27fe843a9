package com.lannotix.ads;

/**
 * The editor RewardAdLoader uses: put adds placements and commit activates them in AdManager.
 */
public class JsonObj extends StringSetEditor {

    public JsonObj put(String... placements) {
        add(placements);
        return this;
    }

    public void commit() {
        apply();
    }
}

/*
 * Keeps the static WheelData.data up to date: refresh builds a new snapshot from the spin count
 * and the wallet, and busy is set for the length of that read.
 */
package com.lannotix.ads;

import android.view.ViewGroup;

/**
 * Loads the wheel's data (WheelData) for the screen its binder stands for.
 */
public class WheelController {
    public final ViewBinder binder;
    public boolean busy;

    public WheelController(ViewBinder binder) {
        this.binder = binder;
    }

    /**
     * True while refresh runs.
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * The data is kept on the device and loads at once, so no loading view is put in the
     * container; the refresh may go on when there is one.
     */
    public boolean showLoading(ViewGroup container) {
        return container != null;
    }

    public void refresh() {
        // busy stays true for the whole load; if load throws, the line that clears it is never
        // reached.
        busy = true;
        WheelData.data = WheelData.load();
        busy = false;
    }
}

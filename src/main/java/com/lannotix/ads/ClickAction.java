/*
 * Runs onClicked for a click unless the last accepted click was less than 500 ms earlier.
 */
package com.lannotix.ads;

import android.view.View;

/**
 * A click listener that ignores a second tap within half a second, so one tap opens one screen.
 */
public abstract class ClickAction implements View.OnClickListener {
    private long lastClick;

    public abstract void onClicked();

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first click passes.
        if (now - lastClick >= 500) {
            lastClick = now;
            onClicked();
        }
    }
}

/*
 * Ignores each ad event it receives and the manager passed to its constructor. It fits where a
 * listener is required but nothing should happen.
 */
package com.lannotix.ads;

public class EmptyAdListener implements AdEventSource.AdEventListener {
    public EmptyAdListener(AdEventSource manager) {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded(AdEventSource manager) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void onAdFailed(String error) {

    }
}

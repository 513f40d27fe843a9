/*
 * Operations the object registered as AutopilotService offers: counting launches, refreshing the
 * locale, setting a user id, applying a config response and showing the device id.
 */
package com.lannotix.ads;

public interface AutopilotService {
    void incrementLaunchCount();

    void updateLocale();

    void setUserId(String userId);

    void applyUpdate(ConfigResponse response);

    void showDeviceIdToast();
}

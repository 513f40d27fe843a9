/*
 * Both the primary and the secondary switch are constant and always answer false.
 */
package com.lannotix.ads;

/**
 * The app's primary and secondary switches, read by AppVersionUtils. Nothing in the app turns them on.
 */
public class AppStatus {
    public static boolean isPrimaryEnabled() {
        return false;
    }

    public static boolean isSecondaryEnabled() {
        return false;
    }
}

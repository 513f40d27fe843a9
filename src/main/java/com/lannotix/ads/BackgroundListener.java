/*
 * Callback that receives a session's length in milliseconds when the app is backgrounded.
 */
package com.lannotix.ads;

public interface BackgroundListener {
    /**
     * @param session how long the session ran, in milliseconds
     */
    void onBackground(long session);
}

/*
 * Callback for entering the foreground, passed a session value as a long.
 */
package com.lannotix.ads;

public interface ForegroundListener {
    void onForeground(long session);
}

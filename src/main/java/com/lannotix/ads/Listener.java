/*
 * Callback invoked with the key it was registered under and the node dispatched there.
 */
package com.lannotix.ads;

/**
 * Registered under a key in a ListenerRegistry; called with the node dispatched to that key.
 */
public interface Listener {
    void onNodeReceived(String key, BaseTaskNode node);
}

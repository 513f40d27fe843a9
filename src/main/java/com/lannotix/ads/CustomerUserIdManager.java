/*
 * Stores the id in a static field and notifies registered listeners only when the value actually
 * changes.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the customer user id and tells its listeners when it changes.
 */
public class CustomerUserIdManager {
    private static final List<Listener> listeners = new ArrayList<>();
    private static String customerUserId;

    public interface Listener {
        void onCustomerUserIdChanged(String customerUserId, int state);
    }

    public static synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * state is 1 when an id is set and 0 when it is cleared.
     */
    public static void setCustomerUserId(String id) {
        List<Listener> targets;
        synchronized (CustomerUserIdManager.class) {
            // Equal values, null included, return without notifying, so setting "a" twice notifies
            // only once.
            if (id == null ? customerUserId == null : id.equals(customerUserId)) {
                return;
            }
            customerUserId = id;
            // Listeners are copied under the lock and called outside it. A listener may therefore
            // call back into this class without blocking, and a listener added meanwhile misses
            // this change.
            targets = new ArrayList<>(listeners);
        }
        for (Listener listener : targets) {
            listener.onCustomerUserIdChanged(id, id == null ? 0 : 1);
        }
    }
}

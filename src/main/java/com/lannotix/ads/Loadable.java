/*
 * Declares an enable switch and a nested Listener with a single onDone callback.
 */
package com.lannotix.ads;

public interface Loadable {

    public void setEnabled(boolean enabled);

    public interface Listener {
        public void onDone();
    }
}

/*
 * A contract with one method that lets callers ask whether an implementation is ready.
 */
package com.lannotix.ads;

public interface ReadyCheck {
    boolean isReady();
}

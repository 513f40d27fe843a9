/*
 * Has a single value, MAIN, for the one kind of listener.
 */
package com.lannotix.ads;

/**
 * Kind of a download listener.
 */
public enum ListenerType {
    MAIN
}

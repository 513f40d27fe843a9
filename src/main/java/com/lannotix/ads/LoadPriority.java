/*
 * Declaration order sets the ordinals, so compareTo ranks IMMEDIATE highest.
 */
package com.lannotix.ads;

/**
 * Load priorities, lowest first.
 */
public enum LoadPriority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}

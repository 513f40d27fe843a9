/*
 * Lists the service levels in declared order, with the lazy level first.
 */
package com.lannotix.ads;

/**
 * The levels Autopilot's services are grouped in; ServiceLevelMapper gives each level's service.
 */
public enum ServiceLevel {
    LEVEL_LAZY, LEVEL_S, LEVEL_A, LEVEL_B, LEVEL_C, LEVEL_D
}

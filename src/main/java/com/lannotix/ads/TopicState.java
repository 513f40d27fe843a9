/*
 * Two-value completeness flag that TopicStoreImpl sets on variations.
 */
package com.lannotix.ads;

/**
 * COMPLETE when every remote resource of a variation is on disk.
 */
public enum TopicState {
    COMPLETE, NOT_COMPLETE
}

/*
 * Single-method interface for reading the current config version as an int.
 */
package com.lannotix.ads;

public interface VersionProvider {
    int getConfigVersion();
}

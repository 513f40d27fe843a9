/*
 * Supplies a config URL as a string through its single method.
 */
package com.lannotix.ads;

public interface ConfigSource {
    String getConfigUrl();
}

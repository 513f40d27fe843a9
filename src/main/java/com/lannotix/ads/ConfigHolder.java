package com.lannotix.ads;

/**
 * Configuration set on a BaseConfig.
 */
public class ConfigHolder {
}

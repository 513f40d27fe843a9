package com.lannotix.ads;

/**
 * Where AdSettings reads its configuration from.
 */
public abstract class ConfigService {
}

package com.lannotix.ads;

/**
 * The service of ServiceLevel.LEVEL_C.
 */
public interface LevelCService {
}

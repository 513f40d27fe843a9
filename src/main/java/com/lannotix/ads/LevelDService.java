package com.lannotix.ads;

/**
 * The service of ServiceLevel.LEVEL_D.
 */
public interface LevelDService {
}

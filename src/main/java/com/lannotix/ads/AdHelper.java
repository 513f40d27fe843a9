package com.lannotix.ads;

/**
 * Helper slot of an own native ad; the ad holds one but calls nothing on it.
 */
public class AdHelper {
}

package com.lannotix.ads;

/**
 * Helper slot of a rewarded video view; the view holds one but calls nothing on it.
 */
public class RewardedVideoHelper {
}

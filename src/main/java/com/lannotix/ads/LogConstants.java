package com.lannotix.ads;

/**
 * Log tag of the own ad views; the same tag as AdLog.
 */
public class LogConstants extends AdLog {
}

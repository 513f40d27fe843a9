/*
 * Callers pass the data length, the trace file path and a limit to report.
 */
package com.lannotix.ads;

/**
 * Reports an ANR; answers whether a report was made.
 */
public interface AnrReporter {
    boolean report(int dataLength, String tracePath, int limit);
}

/*
 * Reports spin records as always available, yet never returns one.
 */
package com.lannotix.ads;

/**
 * An unfinished run of spins. Every spin is drawn and paid on the device as it lands, so none is
 * ever left unfinished and there is no record.
 */
public class SpinRecord {

    public static boolean isAvailable() {
        return true;
    }

    public static Record getRecord() {
        // Always null, so callers must treat a missing record as the normal case.
        return null;
    }

    public static class Record {
        public int count, remaining;

        public int getCount() {
            return count;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}

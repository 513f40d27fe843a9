/*
 * Holds one static long value that init sets and anyone can read.
 */
package com.lannotix.ads;

/**
 * Keeps the value AnrWatcher starts it with.
 */
public class AppLifecycle2 {
    public static long value;

    public static void init(long initValue) {
        value = initValue;
    }
}

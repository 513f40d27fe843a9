/*
 * Eager singleton created when the class loads; process returns the very CrashInfo it receives,
 * whatever the crash type.
 */
package com.lannotix.ads;

/**
 * Processes a crash before upload. No processors are registered, so the info passes unchanged.
 */
public class CrashManager {
    private static final CrashManager INSTANCE = new CrashManager();

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public CrashInfo process(ExceptionType crashType, CrashInfo crashInfo) {
        return crashInfo;
    }
}

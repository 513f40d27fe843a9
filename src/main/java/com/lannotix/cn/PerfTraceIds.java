/*
 * Static slots for ids returned by PerfTrace.start, one for each step of loading the config.
 */
package com.lannotix.cn;

/**
 * The ids of the config's running performance traces; 0 is no trace.
 */
public class PerfTraceIds {
    public static int loadLocalConfig;
    public static int fetchRemoteConfig;
    public static int decodeConfig;
    public static int applyRemoteConfig;
}

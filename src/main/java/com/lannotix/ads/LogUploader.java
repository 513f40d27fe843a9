/*
 * Writes the crash type name and data to the debug log, which only shows when LevelLogger's level
 * allows debug.
 */
package com.lannotix.ads;

/**
 * Hands a finished crash log to upload. No upload endpoint is configured here, so it only logs.
 */
public class LogUploader {
    public static void apply(CrashInfo crashInfo, LogParams logParams, ExceptionType crashType) {
        LevelLogger.debug("LogUploader", crashType.getTypeName() + " " + crashInfo.getData());
    }
}

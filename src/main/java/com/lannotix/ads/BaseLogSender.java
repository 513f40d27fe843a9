/*
 * Holds one crash type with its context, log config and listener, and copies the config's common
 * params into a CrashInfo. addParams returns its argument unchanged unless a subclass adds to it.
 */
package com.lannotix.ads;

import android.content.Context;

import java.util.Map;

/**
 * Builds the CrashInfo of one crash type; subclasses add their own params.
 */
public abstract class BaseLogSender {
    public final ExceptionType crashType;
    public final Context context;
    public final LogConfig config;
    public final LogListener listener;

    public BaseLogSender(ExceptionType crashType, Context context, LogConfig config, LogListener listener) {
        this.crashType = crashType;
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    public CrashInfo addParams(CrashInfo crashInfo) {
        return crashInfo;
    }

    /**
     * Puts the config's common params into the crash info.
     */
    public void appendCommonInfo(CrashInfo crashInfo) {
        // config must be non-null and getCommonParams must return a map, since both are
        // dereferenced without a check.
        for (Map.Entry<String, Object> entry : config.getCommonParams().entrySet()) {
            crashInfo.put(entry.getKey(), entry.getValue());
        }
    }
}

/*
 * Builds a Java-exception crash report. It takes the base class's fields, adds fixed app-log tags
 * and common info, then builds a parameter set from the cached and current device snapshots and
 * the configured common params. That set is attached to the report and also passed to
 * LogUploader.apply with the crash type.
 */
package com.lannotix.ads;

import android.content.Context;

public class AppLogSender extends BaseLogSender {

    public AppLogSender(Context context, LogConfig logConfig, LogListener logListener) {
        super(ExceptionType.JAVA, context, logConfig, logListener);
    }

    @Override
    public CrashInfo addParams(CrashInfo crashInfo) {
        crashInfo = super.addParams(crashInfo);

        crashInfo.put("app_count", 1);
        crashInfo.put("magic_tag", "ss_app_log");
        appendCommonInfo(crashInfo);

        LogParams logParams = LogParams.create(context);
        logParams.put(DeviceInfoSnapshot.getCached().getData());
        logParams.put(DeviceInfoSnapshot.getCurrent().getData());
        logParams.setCommonParams(config.getCommonParams());
        crashInfo.setLogParams(logParams);

        LogUploader.apply(crashInfo, logParams, crashType);

        return crashInfo;
    }
}

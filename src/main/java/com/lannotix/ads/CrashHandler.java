/*
 * Reports uncaught Java exceptions by building a CrashInfo from the thread id, thread and
 * throwable, logging the crash, passing it through CrashManager and uploading its data.
 */
package com.lannotix.ads;

import android.content.Context;

public class CrashHandler implements UncaughtHandler {

    public Context context;

    public CrashHandler(Context c) {
        context = c;
    }

    @Override
    public boolean filter(Throwable e) {
        return true;
    }

    @Override
    public void onUncaughtException(long tid, Thread t, Throwable e) {
        CrashInfo crashInfo = CrashInfo.create(
                tid, context, t, e);
        CrashLogger.record(context, ExceptionType.JAVA.getTypeName(), Thread.currentThread()
                .getName());
        // process returns the CrashInfo to upload, so its result replaces the one just built.
        crashInfo = CrashManager.getInstance().process(ExceptionType.JAVA,
                crashInfo);
        CrashUploader.getInstance().upload(crashInfo.getData());
    }
}

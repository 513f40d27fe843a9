package com.lannotix.ads;

import java.io.File;

public class AnrWatcher implements Runnable {

    public final AnrReporter reporter;

    public volatile boolean anrReported = false;

    public Runnable anrCheckTask = new Runnable() {
        @Override
        public void run() {
            anrReported = false;
        }
    };

    public AnrWatcher(AnrReporter reporter) {
        this.reporter = reporter;
        getTraceLastModified();

        AppLifecycle2.init(2L);
        TaskScheduler.getInstance().schedule(4500L, anrCheckTask);
        TaskScheduler.getInstance().scheduleRepeated(5000L, this, 40, 5000L);
    }

    public final boolean hasTraceFile() {
        File file = new File("/data/anr/traces.txt");
        return file.exists() && file.canRead();
    }

    @Override
    public void run() {
        // After a successful report, later runs do nothing until anrCheckTask clears the flag.
        if (anrReported) return;
        int dataLength = 100;
        String tracePath = null;
        // With a readable trace file, the path is passed and the length is raised from 100 to 200.
        if (hasTraceFile()) {
            dataLength = 200;
            tracePath = "/data/anr/traces.txt";
        }
        if (reporter.report(dataLength, tracePath, 25)) {
            anrReported = true;
        }
    }

    public final long getTraceLastModified() {
        File file = new File("/data/anr/traces.txt");
        if (file.exists()) {
            return file.lastModified();
        }
        return 0L;
    }

}

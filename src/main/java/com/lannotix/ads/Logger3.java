package com.lannotix.ads;

public class Logger3 {
    public interface LogSink {
        void logDebug(String tag, String str);

        void logError(String tag, String str);
    }

    public enum Level2 {
        DEBUG,
        INFO,
        ERROR,
        OFF
    }

    public static class LoggerHolder {

        public static final Logger3 INSTANCE = new Logger3();

        public static Logger3 getInstance() {
            return INSTANCE;
        }
    }

    // Logger3 Fields
    public Level2 level = Level2.OFF;
    public LogSink sink = new DefaultLogSink();

    public Logger3() {}

    public static void debug(String tag, String str) {
        // Levels compare by declaration order, so a message is emitted when the set level is at or
        // below its level. OFF, the default, silences everything.
        if (LoggerHolder.getInstance().level.compareTo(Level2.DEBUG) <= 0)
            LoggerHolder.getInstance().sink.logDebug(tag, str);
    }

    public static void error(String tag, String str) {
        // Errors are still emitted at DEBUG and INFO.
        if (LoggerHolder.getInstance().level.compareTo(Level2.ERROR) <= 0)
            LoggerHolder.getInstance().sink.logError(tag, str);
    }




    public static synchronized void setLevel(Level2 level) {
        LoggerHolder.getInstance().level = level;
    }
}

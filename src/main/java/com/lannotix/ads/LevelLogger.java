/*
 * Filters debug and error messages by one shared level and passes those that pass to a sink that
 * can be replaced. The static methods always use the holder's instance.
 */
package com.lannotix.ads;

public class LevelLogger {
    public interface LogSink {
        void logDebug(String tag, String str);

        void logError(String tag, String str);
    }

    public enum Level {
        DEBUG,
        INFO,
        ERROR,
        OFF
    }

    public static class LoggerHolder {

        /**
         * Created when LoggerHolder is first used, so the shared instance exists before any static
         * call reads it.
         */
        public static final LevelLogger INSTANCE = new LevelLogger();

        public static LevelLogger getInstance() {
            return INSTANCE;
        }
    }

    public Level level = Level.OFF;
    /**
     * All output goes through this sink, so replacing it redirects both debug and error messages.
     */
    public LogSink sink = new DefaultLogSink();

    public LevelLogger() {}

    public static void debug(String tag, String str) {
        // Levels compare by declaration order, so a message is emitted when the set level is at or
        // below its level. OFF, the default, silences everything.
        if (LoggerHolder.getInstance().level.compareTo(Level.DEBUG) <= 0)
            LoggerHolder.getInstance().sink.logDebug(tag, str);
    }

    public static void error(String tag, String str) {
        // Errors are still emitted at DEBUG and INFO.
        if (LoggerHolder.getInstance().level.compareTo(Level.ERROR) <= 0)
            LoggerHolder.getInstance().sink.logError(tag, str);
    }




    /**
     * The new level applies to every static call at once, since they all read the same instance.
     */
    public static synchronized void setLevel(Level level) {
        LoggerHolder.getInstance().level = level;
    }
}

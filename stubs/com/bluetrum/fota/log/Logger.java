/* Stand-in for the Bluetrum fota SDK (not served): Logger, where the OTA engines log to. */
package com.bluetrum.fota.log;

public final class Logger {
    private static ILogger logger;

    private Logger() {
    }

    public static void setLogger(ILogger value) {
        logger = value;
    }

    public static void log(int level, String tag, String msg) {
        ILogger current = logger;
        if (current != null) current.log(level, tag, msg, null);
    }

    /** Receives the log lines. */
    public interface ILogger {
        void log(int level, String tag, String msg, Throwable extra);
    }
}

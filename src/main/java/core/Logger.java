/*
 * The library's single telemetry monitor, kept in a volatile static so every thread sees the
 * latest one.
 */
package core;

import aai.telemetry.EventMonitor;

import android.content.Context;
import android.util.Log;

/**
 * The library's telemetry monitor. init creates it and installs its crash handler.
 */
public final class Logger extends EventMonitor {
    private static final String TAG = "AAILogger";
    private static volatile Logger instance;

    private Logger(Context context) {
        super(context);
    }

    /**
     * Each call builds a new monitor, replaces the stored one and installs its crash handler
     * again.
     */
    public static Logger init(Context context) {
        Logger logger = new Logger(context);
        instance = logger;
        logger.installCrashHandler();
        return logger;
    }

    public static Logger getInstance() {
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    @Override
    public boolean isCrashSwitchOpened() {
        // The crash switch follows getSwitchState.
        return getSwitchState();
    }
}

/*
 * defaultHandler is static, so one stored handler serves every subclass and every CrashCatcher.
 */
package ai.advance.event;

/**
 * Told of each uncaught exception; defaultHandler is the handler that was there before.
 */
public abstract class TelemetryCrashHandler {
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public abstract void onCrash(Thread thread, Throwable throwable);
}

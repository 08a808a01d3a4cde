/*
 * Chains crash handling. Once installed as an uncaught exception handler, it passes each exception
 * to the TelemetryCrashHandler's onCrash first, then to the handler stored in
 * TelemetryCrashHandler.defaultHandler.
 */
package ai.advance.event;

/**
 * Tells the crash handler first, then hands the exception on to the handler that was there before.
 */
public final class CrashCatcher implements Thread.UncaughtExceptionHandler {
    public final TelemetryCrashHandler handler;

    public CrashCatcher(TelemetryCrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        handler.onCrash(thread, throwable);
        Thread.UncaughtExceptionHandler previous = TelemetryCrashHandler.defaultHandler;
        // When no handler is stored, nothing runs after onCrash.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

/*
 * Turns an uncaught exception into one event: the throwable's stack text, passed to
 * EventMonitor.reportSyncEvent along with this monitor and its current session.
 */
package aai.telemetry;

import ai.advance.event.TelemetryCrashHandler;

public final class CrashHandler extends TelemetryCrashHandler {
    public final EventMonitor monitor;

    public CrashHandler(EventMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        EventMonitor.reportSyncEvent(monitor, EventMonitor.getStack(throwable), monitor.getCurrentSession());
    }
}

/*
 * Defers a trackSync call. The monitor, event supplier and session are fixed at construction and
 * passed along when the task runs.
 */
package tasks;

import aai.telemetry.EventMonitor;

import events.EventSupplier;
import events.TelemetrySession;

public final class TrackTask implements Runnable {
    public final EventMonitor monitor;
    public final EventSupplier supplier;
    public final TelemetrySession session;

    public TrackTask(EventMonitor monitor, EventSupplier supplier, TelemetrySession session) {
        this.monitor = monitor;
        this.supplier = supplier;
        this.session = session;
    }

    @Override
    public void run() {
        monitor.trackSync(supplier, session);
    }
}

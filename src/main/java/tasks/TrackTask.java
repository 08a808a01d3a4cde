package tasks;

import aai.telemetry.EventMonitor;

import events.EventSupplier;
import events.TelemetrySession;

public final class TrackTask implements Runnable {
    public final EventMonitor monitor;
    public final EventSupplier supplier;
    public final TelemetrySession session;
    public final int type;

    public TrackTask(EventMonitor monitor, EventSupplier supplier, TelemetrySession session, int type) {
        this.monitor = monitor;
        this.supplier = supplier;
        this.session = session;
        this.type = type;
    }

    @Override
    public void run() {
        monitor.trackSync(supplier, session);
    }
}

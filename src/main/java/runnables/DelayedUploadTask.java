/*
 * When run, uploads the file once through the monitor; the file stays in place if the upload
 * fails.
 */
package runnables;

import aai.telemetry.EventMonitor;

import java.io.File;

public final class DelayedUploadTask implements Runnable {
    public final EventMonitor monitor;
    public final File file;

    public DelayedUploadTask(EventMonitor monitor, File file) {
        this.monitor = monitor;
        this.file = file;
    }

    @Override
    public void run() {
        monitor.uploadFile(file);
    }
}

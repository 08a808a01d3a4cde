/*
 * Base of the telemetry monitors. The constructor keeps the application context and opens a
 * session with a random UUID and the current time as its start. The flags and the server URL are
 * volatile, so a value set on one thread is seen by any thread that checks it or uploads.
 * uploadFile is the only network step, and it does nothing until setServerUrl has been given an
 * address.
 */
package aai.telemetry;

import android.content.Context;

import events.TelemetrySession;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Holds what a monitor needs: the app's context, its session, its settings and the upload.
 */
public abstract class MonitorBase {
    private final Context applicationContext;
    private final TelemetrySession session = new TelemetrySession();
    private volatile boolean closeMonitor;
    private volatile boolean uploadState;
    private volatile String serverUrl;

    public MonitorBase(Context context) {
        // The application context outlives any activity, so the monitor keeps no activity alive.
        this.applicationContext = context.getApplicationContext();
        session.sessionId = UUID.randomUUID().toString();
        session.startTime = System.currentTimeMillis();
    }

    public abstract void installCrashHandler();

    public Context getApplicationContext() {
        return applicationContext;
    }

    public TelemetrySession getCurrentSession() {
        return session;
    }

    public boolean shouldCloseMonitor() {
        return closeMonitor;
    }

    public void setCloseMonitor(boolean close) {
        closeMonitor = close;
    }

    public void setUploadState(boolean state) {
        uploadState = state;
    }

    /**
     * The address that event files are posted to; with none set, files stay where they are.
     */
    public void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Posts the file's bytes to the server and deletes the file once the server answers 2xx. Any
     * failure keeps the file.
     */
    public void uploadFile(File file) {
        // The URL is read once into a local, so if it changes mid-upload this call still uses a
        // single address throughout.
        String url = serverUrl;
        if (url == null || file == null || !file.exists()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            // The whole file is read into memory before the connection opens.
            byte[] body = Files.readAllBytes(file.toPath());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // For example, 200 or 204 deletes the file, while 304 or 500 leaves it in place.
            if (code >= 200 && code < 300) {
                file.delete();
            }
        } catch (Exception e) {
            core.Logger.log("Telemetry upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

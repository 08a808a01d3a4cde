/*
 * Records telemetry events for a session and stores each one as a file. The track variants wrap a
 * name, a parameter map or a stack trace in ParamEventSupplier or StackEventSupplier and submit a
 * TrackTask to a one-thread executor. trackSync works on the calling thread: it builds the
 * EventData, merges session timing and extra parameters into JSON, passes that to AAITelemetryJNI
 * when the library loaded, and saves the bytes under the app's files directory.
 * installCrashHandler puts a CrashCatcher in front of the previous default handler, and
 * reportSyncEvent stores a crash stack and uploads it at once. Most entry points return early when
 * shouldCloseMonitor is true.
 */
package aai.telemetry;

import ai.advance.event.CrashCatcher;
import ai.advance.event.TelemetryCrashHandler;

import runnables.DelayedUploadTask;

import tasks.TrackTask;

import android.content.Context;
import android.os.Looper;

import events.EventData;
import events.EventSupplier;
import events.TelemetrySession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import storage.EventType;

import core.Logger;

import org.json.JSONObject;

import json.JsonHelper;

public abstract class EventMonitor extends MonitorBase {

    private TelemetryCrashHandler crashHandler;

    /**
     * A single worker thread, so tasks submitted by track run one at a time in submission order.
     */
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Static, so it is shared by all instances; here it is set and read only through
     * setSwitchState and getSwitchState.
     */
    private static boolean crashSwitch;


    public abstract boolean isCrashSwitchOpened();

    public EventMonitor(Context context) {
        super(context);
    }

    /**
     * Stores the crash event synchronously with StackEventSupplier type 0, which builds an
     * sdk_crashed event, instead of going through the executor. Any exception is swallowed, so
     * nothing propagates to the caller.
     */
    public static void reportSyncEvent(EventMonitor eventMonitor, String stack, TelemetrySession telemetrySession) {
        if (eventMonitor.shouldCloseMonitor()) {
            return;
        }
        try {
            if (!eventMonitor.isCrashSwitchOpened()) {
                return;
            }

            File file = eventMonitor.trackSync(new StackEventSupplier(stack, 0), telemetrySession);
            // File I/O must not run on the main thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // On the main thread, the upload moves to a new thread running DelayedUploadTask;
                // on other threads uploadFile runs inline. file is null when saving failed.
                new Thread(new DelayedUploadTask(eventMonitor, file)).start();
            } else {
                eventMonitor.uploadFile(file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Naming example: event "Face_Shown" at time 1000 gives "face_shown_1000" plus
     * EventType.MIXED_EVENT.suffix, in MIXED_EVENT.directory under getFilesDir. Two events with
     * the same name in the same millisecond map to one file, and the later write replaces the
     * earlier one.
     */
    public static File saveEventFile(String eventName, byte[] bytes, Context context) {
        if (bytes == null) {
            return null;
        }
        try {
            String lowerCase = eventName.toLowerCase(Locale.ENGLISH);
            String fileName = lowerCase + '_' + System.currentTimeMillis() + EventType.MIXED_EVENT.suffix;
            File dir = new File(context.getFilesDir(), EventType.MIXED_EVENT.directory);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the directory is still missing, the write
                // throws and null is returned.
                dir.mkdirs();
            }
            File event = new File(dir, fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(event)) {
                fileOutputStream.write(bytes);
            }
            return event;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns the full printStackTrace text, causes included, or null if printing fails.
     */
    public static String getStack(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        try {
            try (PrintWriter printWriter = new PrintWriter(stringWriter)) {
                th.printStackTrace(printWriter);
                return stringWriter.toString();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns the value it stored, so the call can be used inline.
     */
    public static boolean setSwitchState(boolean enabled) {
        crashSwitch = enabled;
        return enabled;
    }

    public static boolean getSwitchState() {
        return crashSwitch;
    }

    @Override
    public void installCrashHandler() {
        // The previous default handler is saved in TelemetryCrashHandler.defaultHandler before the
        // replacement is installed, which lets restoreCrashHandler put it back.
        if (!shouldCloseMonitor() && isCrashSwitchOpened()) {
            CrashHandler callback = new CrashHandler(this);
            crashHandler = callback;
            TelemetryCrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashCatcher(callback));
        }
    }

    public void restoreCrashHandler() {
        // crashHandler is set only by installCrashHandler, so calling restore without an earlier
        // install does nothing.
        if (!shouldCloseMonitor() && isCrashSwitchOpened() && crashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(TelemetryCrashHandler.defaultHandler);
        }
    }

    public final JSONObject buildEventJson(EventData eventData, TelemetrySession telemetrySession) {
        JSONObject eventJson = new JSONObject();
        if (shouldCloseMonitor()) {
            return eventJson;
        }

        // Example: startTime 1,000 and now 4,500 gives 3,500, and a null startTime gives 0. The
        // detection-relative time is added only when detectionTime is set.
        JsonHelper.put(eventJson, "relative_time_in_milli_seconds", telemetrySession.startTime == null ? 0L : System.currentTimeMillis() - telemetrySession.startTime);
        if(telemetrySession.detectionTime != null){
            JsonHelper.put(eventJson, "relative_detection_time_in_milli_seconds", System.currentTimeMillis() - telemetrySession.detectionTime);
        }

        JsonHelper.put(eventJson, "event_name", eventData.name);
        JsonHelper.put(eventJson, "session_id", telemetrySession.sessionId);
        // Params are copied after the fixed keys, so a param named event_name or session_id
        // replaces them.
        if (eventData.params != null) {
            for (Object key : eventData.params.keySet()) {
                JsonHelper.put(eventJson, key.toString(), eventData.params.get(key));
            }
        }
        return eventJson;
    }

    public void track(EventSupplier eventSupplier) {
        track(eventSupplier, getCurrentSession());
    }

    public Long getFirstTimeEventTimestamp(String eventName) {
        return getFirstTimeEventTimestamp(eventName, getCurrentSession());
    }

    public void trackFirstTimeShown(String eventName) {
        trackFirstTimeShown(eventName, getCurrentSession());
    }

    /**
     * With a null eventName, getClass throws NullPointerException when the session is null and
     * otherwise leaves the result null.
     */
    public Long getFirstTimeEventTimestamp(String eventName, TelemetrySession telemetrySession) {
        Long timestamp = null;
        if (eventName == null) {
            telemetrySession.getClass();
        } else {
            synchronized (telemetrySession.firstTimeLock) {
                timestamp = telemetrySession.firstTimeMap.get(eventName);
            }
        }
        return timestamp;
    }

    /**
     * The read and the insert take the lock separately, so two callers can both see null.
     * containsKey inside the second lock keeps the first stored timestamp, but each such caller
     * still calls track. Upload state is set to true on every call that is not closed and has a
     * name, even when the event was already recorded.
     */
    public void trackFirstTimeShown(String eventName, TelemetrySession telemetrySession) {
        if (shouldCloseMonitor() || eventName == null) {
            return;
        }

        Long firstTimeEventTimestamp = null;
        synchronized (telemetrySession.firstTimeLock) {
            firstTimeEventTimestamp = telemetrySession.firstTimeMap.get(eventName);
        }
        if (firstTimeEventTimestamp == null) {
            synchronized (telemetrySession.firstTimeLock) {
                if (!telemetrySession.firstTimeMap.containsKey(eventName)) {
                    telemetrySession.firstTimeMap.put(eventName, System.currentTimeMillis());
                }
            }
            track(eventName, telemetrySession);
        }
        setUploadState(true);
    }

    public void warning(Throwable th, TelemetrySession telemetrySession) {
        if (shouldCloseMonitor()) {
            return;
        }
        try {
            String stack = getStack(th);
            // Type 1 builds an exception_handled event at Warning level carrying the stack text.
            EventSupplier eventSupplier = new StackEventSupplier(stack, 1);
            track(eventSupplier, telemetrySession);
        } catch (Exception unused) {
        }
    }

    public void warning(Throwable th) {
        warning(th, getCurrentSession());
    }

    public void track(String eventName, TelemetrySession telemetrySession) {
        // Type 2 makes a name-only event with empty params.
        track(new StackEventSupplier(eventName, 2), telemetrySession);
    }

    public void track(String eventName) {
        track(eventName, getCurrentSession());
    }

    public void track(String eventName, Map<String, Object> map) {
        // ParamEventSupplier types 0 and 1 build identical events, so only the session differs
        // between these overloads.
        track(new ParamEventSupplier(eventName, map, 0), getCurrentSession());
    }

    public void track(String eventName, Map<String, Object> map, TelemetrySession telemetrySession) {
        track(new ParamEventSupplier(eventName, map, 1), telemetrySession);
    }

    public File track(EventSupplier eventSupplier, TelemetrySession telemetrySession) {
        if (shouldCloseMonitor()) {
            return null;
        }
        // Always returns null; only trackSync produces a file.
        executor.submit(new TrackTask(this, eventSupplier, telemetrySession));
        return null;
    }

    public File trackSync(EventSupplier eventSupplier, TelemetrySession telemetrySession) {
        byte[] encrypted;
        if (shouldCloseMonitor()) {
            return null;
        }

        File file = null;
        try {
            EventData eventData = eventSupplier.buildEvent();
            if (eventData == null) {
                // A null event is logged and skipped before any session or upload-state work.
                Logger.log("eventData is null，不存储本次神策埋点");
                return null;
            }

            if (telemetrySession == null) {

                return null;
            }

            try {
                String eventName = eventData.name;
                JSONObject eventJson = buildEventJson(eventData, telemetrySession);
                HashMap<String, Object> extraParams = null;
                // Only the map reference is read under extraLock; the iteration below runs after
                // the lock is released.
                synchronized (telemetrySession.extraLock) {
                    extraParams = telemetrySession.extraParams;
                }

                // Extra params are written last, so they overwrite any same-named key from
                // buildEventJson.
                Iterator<String> it = extraParams.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    JsonHelper.put(eventJson, next, extraParams.get(next));
                }

                String eventString = eventJson.toString();
                encrypted = null;
                // Without the native library, encrypted stays null and saveEventFile returns null,
                // so no file is written.
                if (AAITelemetryJNI.nativeLoaded) {
                    encrypted = AAITelemetryJNI.O0OO0oOo0o00000(eventString, System.currentTimeMillis());
                }
                file = saveEventFile(eventName.toLowerCase(Locale.ENGLISH), encrypted, getApplicationContext());
            } catch (Exception e2) {
            }
            // Failures while building or saving are swallowed above, so the event's needUpload
            // flag is still applied here.
            setUploadState(eventData.needUpload);
        } catch (Exception e3) {

            // Errors from buildEvent or setUploadState are recorded as a warning event for the
            // same session.
            warning(e3, telemetrySession);
        }
        return file;
    }

}

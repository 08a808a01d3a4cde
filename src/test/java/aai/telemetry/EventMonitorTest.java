/*
 * Tests the event monitor behind Logger: each track call writes one JSON event file on a worker
 * thread, trackSync writes on the caller's thread, and uploads delete a file only once a server
 * accepts it. The events helper waits for the worker before it lists files, so asserts see every
 * queued write. Crash handling chains to the previous default handler and uploads the crash event
 * to a local TelemetryServer. Global state changed by a test, such as the switch state and the
 * default handler, is restored in finally.
 */
package aai.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import core.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.EventType;
import telemetryserver.TelemetryServer;

@RunWith(RobolectricTestRunner.class)
public class EventMonitorTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Context context;
    private Logger logger;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test takes the monitor that init returns, so counts do not include files from the
        // other tests.
        logger = Logger.init(context);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // Waits for the worker thread, then reads every event file.
    private List<String> events() throws Exception {
        ((EventMonitor) logger).executor.submit(() -> { }).get();
        // listFiles gives null when the directory is missing, so the loop below treats that as no
        // events.
        File[] files = new File(context.getFilesDir(), EventType.MIXED_EVENT.directory).listFiles();
        List<String> texts = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            texts.add(read(file));
        }
        // File listing order is not fixed, so the texts are sorted to keep results repeatable.
        Collections.sort(texts);
        return texts;
    }

    private static boolean anyContains(List<String> texts, String part) {
        return texts.stream().anyMatch(text -> text.contains(part));
    }

    @Test
    public void eachTrackCallWritesOneEventFileOfItsJson() throws Exception {
        // Four calls give four files; warning writes an exception_handled event that carries the
        // exception's message.
        logger.track("Start");
        logger.track("with_params", Collections.singletonMap("step", "two"));
        logger.trackFirstTimeShown("shown");
        logger.warning(new IllegalStateException("handled"));

        List<String> texts = events();

        assertEquals(4, texts.size());
        assertTrue(anyContains(texts, "\"event_name\":\"Start\""));
        assertTrue(anyContains(texts, "\"step\":\"two\""));
        assertTrue(anyContains(texts, "\"event_name\":\"shown\""));
        assertTrue(anyContains(texts, "exception_handled"));
        assertTrue(anyContains(texts, "handled"));
        assertNotNull(logger.getFirstTimeEventTimestamp("shown"));
    }

    @Test
    public void trackSyncWritesAtOnceWithSessionExtrasAndTurnsAFailingSupplierIntoAWarning() throws Exception {
        // Session extras are merged into each event, so tenant shows up as a top-level field of
        // the written JSON.
        logger.getCurrentSession().extraParams.put("tenant", "t-1");

        File file = logger.trackSync(new StackEventSupplier("sync", 2), logger.getCurrentSession());

        JSONObject json = new JSONObject(read(file));
        assertEquals("sync", json.getString("event_name"));
        assertEquals(logger.getCurrentSession().sessionId, json.getString("session_id"));
        assertEquals("t-1", json.getString("tenant"));

        // A throwing supplier gives null instead of a file and is recorded as a warning event,
        // which is why two files are found.
        assertNull(logger.trackSync(() -> {
            throw new IllegalArgumentException("supplier broke");
        }, logger.getCurrentSession()));
        List<String> texts = events();
        assertEquals(2, texts.size());
        assertTrue(anyContains(texts, "supplier broke"));
    }

    @Test
    public void closedMonitorWritesNothingAndTheFirstTimeIsKeptOnce() throws Exception {
        logger.trackFirstTimeShown("once");
        Long first = logger.getFirstTimeEventTimestamp("once");
        // The pause makes a rewritten timestamp differ, so the equality below shows the first time
        // was kept and no second file was written.
        Thread.sleep(5);
        logger.trackFirstTimeShown("once");
        assertEquals(first, logger.getFirstTimeEventTimestamp("once"));
        assertEquals(1, events().size());

        // Once closed, neither track nor trackSync writes; trackSync returns null, and the count
        // stays at 1.
        logger.setCloseMonitor(true);
        logger.track("closed");
        assertNull(logger.trackSync(new StackEventSupplier("closed", 2), logger.getCurrentSession()));
        assertEquals(1, events().size());
    }

    @Test
    public void crashWritesUploadsAndHandsOnToThePreviousHandler() throws Exception {
        File received = temporaryFolder.newFolder("received");
        // Port 0 lets the server take any free port; uploads it receives are saved into the
        // received folder.
        TelemetryServer server = new TelemetryServer(received.toPath(), 0);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, throwable) -> handedOn.add(throwable);
        // The previous handler is installed before init, so the monitor captures it as the handler
        // to chain to.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // The switch state is static and enables crash handling, so finally turns it off again.
        EventMonitor.setSwitchState(true);
        try {
            Logger crashLogger = Logger.init(context);
            crashLogger.setServerUrl(server.url());
            RuntimeException crash = new RuntimeException("fatal crash");

            Thread thread = new Thread(() -> {
                throw crash;
            });
            // An exception thrown and not caught on this thread reaches the default handler; join
            // waits until handling and upload have finished.
            thread.start();
            thread.join();

            assertEquals(Collections.singletonList(crash), handedOn);
            File[] uploads = received.listFiles();
            assertEquals(1, uploads.length);
            assertTrue(read(uploads[0]).contains("sdk_crashed"));
            assertTrue(read(uploads[0]).contains("fatal crash"));
            // The uploaded file is deleted.
            assertTrue(events().isEmpty());

            // Restoring puts back the handler that was in place at init.
            crashLogger.restoreCrashHandler();
            assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            EventMonitor.setSwitchState(false);
            Thread.setDefaultUncaughtExceptionHandler(original);
            server.stop();
        }
    }

    @Test
    public void failedUploadKeepsTheFile() throws Exception {
        File file = logger.trackSync(new StackEventSupplier("kept", 2), logger.getCurrentSession());
        // With no server URL set the upload does nothing, so the file stays.
        logger.uploadFile(file);
        assertTrue(file.exists());

        // Nothing listens on port 1, so the upload fails and the file is kept.
        logger.setServerUrl("http://127.0.0.1:1/events");
        logger.uploadFile(file);
        assertTrue(file.exists());
        assertFalse(events().isEmpty());
    }
}

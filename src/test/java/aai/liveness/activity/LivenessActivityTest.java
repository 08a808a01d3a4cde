/*
 * Robolectric tests that start LivenessActivity with one simulated back camera, then drive it
 * through preview callbacks, view-listener callbacks and layout setters. The checks cover the stub
 * detector's fields, the overlay view, the sound player, toasts, telemetry files and the result
 * intent. Every test shares the setup in startWithABackCamera and the settle helper. settle drains
 * the camera executor first and the main looper second, because camera work posts its callbacks to
 * the main thread. Tests that end the session read the outcome through result(), which also
 * asserts that the activity is finishing.
 */
package aai.liveness.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aai.liveness.http.entity.ResultEntity;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import core.FaceDetector;
import core.FaceStage;
import core.Logger;

import frames.FrameRef;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import liveness.LivenessStrings;
import liveness.views.CameraPreview;
import liveness.views.FaceOverlayView;
import liveness.views.LivenessViewListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import status.DetectionState;
import status.FrameState;

@RunWith(RobolectricTestRunner.class)
public class LivenessActivityTest {
    /**
     * Keys of the face-info JSON built in the overlay test; the listener reads x, y and size under
     * exactly these names, since the values put under them come back as faceX, faceY and faceSize.
     */
    private static final String FACE_X = "=gXYNhVZzBXasxWZxgXYNhVZzBXcsxWZ";
    private static final String FACE_Y = "=4WaNhVZzBXasxWZx4WcNhVZzBXcsxWZ";
    private static final String FACE_SIZE = "=gXYNlVZzBXasxWZxgXYNlVZzBXcsxWZ";

    private LivenessActivity activity;

    @Before
    public void startWithABackCamera() throws Exception {
        // Camera info must be registered before the activity is built, because building runs the
        // lifecycle that opens the camera; the orientation of 90 is the value later seen as
        // detector.frameOrientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The monitor is static: a fresh one keeps other tests' settings out.
        Logger.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(LivenessActivity.class).setup().get();
        // Without this, the camera open and the posted init callbacks could still be pending when
        // a test checks cameraReady or the oval's visibility.
        settle(activity.layout.cameraView);
    }

    // Lets the camera's executor and then the main thread finish what they were given.
    private static void settle(CameraPreview preview) throws Exception {
        // The empty task queues behind work already submitted, so its completion marks that work
        // done; the 5-second bound makes a stuck executor fail the test instead of hanging it.
        preview.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Runs after the executor wait because work done there posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ResultEntity result() {
        // getResultIntent is only set once the activity has called finish with a result, so
        // asserting this first gives a clear failure instead of a null dereference on the next
        // line.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent().getParcelableExtra(LivenessActivity.EXTRA_RESULT);
    }

    @Test
    public void startOpensTheCameraAndEachFrameReachesTheDetector() throws Exception {
        CameraPreview preview = activity.layout.cameraView;
        FaceDetector detector = activity.layout.soundView.getDetector();
        assertTrue(detector.cameraReady);
        assertEquals(View.VISIBLE, activity.layout.ovalView.getVisibility());
        Camera camera = preview.camera;

        // The first frame reaches the detector and the frame count, but the activity keeps running
        // and keeps its camera view.
        shadowOf(camera).invokePreviewCallback(new byte[]{1});
        assertEquals(1, preview.frameCount);
        assertArrayEquals(new byte[]{1}, detector.frame);
        assertSame(preview, activity.layout.cameraView);
        assertFalse(activity.isFinishing());

        // The second frame ends the session: the camera is released, the preview is removed from
        // the layout, a toast is shown and RESULT_OK is set, some of it only after settle.
        shadowOf(camera).invokePreviewCallback(new byte[]{2});
        settle(preview);

        assertArrayEquals(new byte[]{2}, detector.frame);
        assertEquals(90, detector.frameOrientation);
        assertNull(activity.layout.cameraView);
        assertEquals(-1, activity.layout.indexOfChild(preview));
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(LivenessStrings.lookup("l52bk9VZyVHdwF2Yl52ck9VZyVHdwF2Y"), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result().success);

        // The supplier runs on the monitor's worker, so the latch opening shows the worker has
        // reached this call; the frame events checked below were tracked before it.
        CountDownLatch tracked = new CountDownLatch(1);
        Logger.getInstance().track(() -> {
            tracked.countDown();
            return null;
        });
        assertTrue(tracked.await(5, TimeUnit.SECONDS));
        File events = new File(Logger.getInstance().getApplicationContext().getFilesDir(), "telemetry_events");
        // Frame telemetry is written as files named with the camera_frame_ prefix under
        // telemetry_events.
        assertTrue(events.list((dir, name) -> name.startsWith("camera_frame_")).length > 0);
    }

    @Test
    public void cameraOpenFailureReachesTheDetectorAndShowsTheTip() throws Exception {
        CameraPreview preview = activity.layout.cameraView;
        // The failure is injected through the listener instead of the camera; in the stub detector
        // cameraReady is already true from setUp, so onError reports DETECTING, which becomes the
        // result's message below.
        new LivenessViewListener(preview, new FrameRef(activity.layout))
                .onCameraOpenFailed(new RuntimeException("camera busy"));
        settle(preview);

        assertEquals(LivenessStrings.lookup("=QWZslWYm9VZyVHdwF2YxQWZslWYm9VZyVHdwF2Y"), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ResultEntity result = result();
        assertFalse(result.success);
        assertEquals("CAMERA_ERROR", result.code);
        assertEquals(DetectionState.DETECTING.name(), result.message);
    }

    @Test
    public void overlayTakesStagesFaceInfoModeAndColors() throws Exception {
        LivenessViewListener listener = new LivenessViewListener(activity.layout, activity);
        FaceOverlayView oval = activity.layout.ovalView;
        // Layout setters forward to the oval view, so its mask, dashed and ring paints take these
        // colors at once.
        activity.layout.setOvalColor(Color.RED);
        activity.layout.setOvalNormalColor(Color.GRAY);
        activity.layout.setMaskColor(Color.BLACK);
        activity.layout.setDashedEllipseColor(Color.BLUE);
        assertEquals(Color.BLACK, oval.maskColor);
        assertEquals(Color.BLUE, oval.dashedPaint.getColor());
        assertEquals(Color.RED, oval.ringPaint.getColor());

        // Entering DISTANT_FACE_CAPTURE starts the oval animation with the highlight color; 1600
        // ms of main-looper time is enough for it to end, and going back to FACE_DETECTION
        // restores the normal color.
        listener.onStageChanged(FaceStage.FACE_DETECTION, FaceStage.DISTANT_FACE_CAPTURE);
        assertTrue(oval.animating);
        assertEquals(Color.RED, oval.ovalPaint.getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(oval.animating);
        listener.onStageChanged(FaceStage.DISTANT_FACE_CAPTURE, FaceStage.FACE_DETECTION);
        assertEquals(Color.GRAY, oval.ovalPaint.getColor());

        // Null and malformed JSON are both ignored: the view keeps waiting and faceX stays at its
        // -1 default.
        listener.onFaceInfo(null);
        assertTrue(oval.awaitingFaceInfo);
        assertEquals(-1f, oval.faceX, 0f);
        listener.onFaceInfo("{bad");
        assertTrue(oval.awaitingFaceInfo);
        listener.onFaceInfo(new JSONObject().put(FACE_X, 0.4).put(FACE_Y, 0.5).put(FACE_SIZE, 0.3).toString());
        assertFalse(oval.awaitingFaceInfo);
        assertEquals(0.4f, oval.faceX, 1e-6f);
        assertEquals(0.5f, oval.faceY, 1e-6f);
        assertEquals(0.3f, oval.faceSize, 1e-6f);

        // setFaceDetected has no effect until a mode is set; the mode is static in
        // LivenessStrings, so the finally block clears it to keep it out of other tests.
        String mode = "Fx0QSl0QFx0QSl0Q";
        try {
            listener.setFaceDetected(true);
            assertFalse(oval.faceDetected);
            LivenessStrings.setMode(LivenessStrings.lookup(mode));
            listener.setFaceDetected(true);
            assertTrue(oval.faceDetected);
        } finally {
            LivenessStrings.setMode(null);
        }

        // The layout's setVisibility hides the oval instead of itself, so the layout stays
        // VISIBLE.
        activity.layout.setVisibility(View.GONE);
        assertEquals(View.GONE, oval.getVisibility());
        assertEquals(View.VISIBLE, activity.layout.getVisibility());
    }

    @Test
    public void stageChangePlaysTheSoundAfterTheDelayUnlessDisabled() {
        // The shadow player only plays sources it knows, so the resource URI for this id is
        // registered with a duration of 1000 ms and no preparation delay.
        int rawId = 0x7f0e0001;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("android.resource://" + activity.getPackageName() + "/" + rawId)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.layout.setSoundRawId(rawId);
        activity.layout.setSoundPlayEnable(true);
        LivenessViewListener listener = new LivenessViewListener(activity.layout, activity);

        // The sound starts exactly 1500 ms after the stage change: it is not playing at 1499 ms
        // and is playing 1 ms later.
        listener.onLivenessStageChanged(DetectionState.DETECTING);
        MediaPlayer player = activity.layout.soundView.soundPlayer.mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(player.isPlaying());

        // By the time sound is disabled the player is stopped, and neither playSound nor a delay
        // still pending from this stage change starts it again within 2000 ms.
        listener.onLivenessStageChanged(DetectionState.DETECTING);
        activity.layout.setSoundPlayEnable(false);
        activity.layout.playSound();
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(player.isPlaying());
    }

    @Test
    public void detectorCallbacksReachTheActivity() {
        LivenessViewListener listener = new LivenessViewListener(activity.layout, activity);

        // Init start hides the oval; the frame-state tip shows the state's name, and 5400 ms
        // remaining shows as 5.
        listener.onDetectorInitStart();
        assertEquals(View.INVISIBLE, activity.layout.ovalView.getVisibility());
        listener.onDetectionFrameStateChanged(DetectionState.DETECTING, FrameState.FACE_TOO_FAR);
        assertEquals("FACE_TOO_FAR", activity.tipView.getText().toString());
        listener.onActionRemainingTimeChanged(5400);
        assertEquals("5", activity.tipView.getText().toString());
        // Upload start alone does not end the session.
        listener.onUploadFaceDataStart();
        assertFalse(activity.isFinishing());

        // A failed init ends the session and passes its code and message into the result
        // unchanged.
        listener.onDetectorInitComplete(false, "INIT_FAILED", "no model");
        ResultEntity result = result();
        assertFalse(result.success);
        assertEquals("INIT_FAILED", result.code);
        assertEquals("no model", result.message);
    }
}

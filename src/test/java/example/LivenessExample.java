/*
 * Runs LivenessActivity end to end under Robolectric and prints the ResultEntity it returns, as a
 * runnable example instead of a test with asserts. It follows the same order as the activity
 * tests: camera info first, then build, wait for the camera executor, two frames, then drain the
 * main looper.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import aai.liveness.activity.LivenessActivity;
import aai.liveness.http.entity.ResultEntity;

import android.hardware.Camera;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts LivenessActivity under Robolectric, plays the device's part (a back camera and two
 * preview frames) and prints the result that the activity returns.
 * Run: mvn -B -q test -Dtest=LivenessExample
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessExample {
    @Test
    public void run() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registered before the build because building opens the camera.
        ShadowCamera.addCameraInfo(0, info);

        LivenessActivity activity = Robolectric.buildActivity(LivenessActivity.class).setup().get();
        // Waits for the camera to open on its executor before frames are sent; 5 seconds bounds
        // the wait.
        activity.layout.cameraView.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        Camera camera = activity.layout.cameraView.camera;
        // Each buffer has the size of a 640x480 frame at 12 bits per pixel, 460800 bytes; the
        // second frame ends the session.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Runs the main-thread callbacks that set the result intent read below.
        shadowOf(Looper.getMainLooper()).idle();

        ResultEntity result = shadowOf(activity).getResultIntent().getParcelableExtra(LivenessActivity.EXTRA_RESULT);
        System.out.println("Liveness result: " + result);
    }
}

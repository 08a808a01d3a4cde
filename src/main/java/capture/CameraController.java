/*
 * Owns one android.hardware.Camera. openCamera queues the open, preview setup and start on a
 * single-thread executor and reports through DetectionCallback. release stops and frees whatever
 * camera is held. The camera field is volatile because the executor writes it and other threads
 * may read or clear it.
 */
package capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the camera. It is opened, and released, on its own single thread.
 */
public class CameraController extends View {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile Camera camera;

    public CameraController(Context context) {
        super(context);
    }

    /**
     * Opens the camera on the executor and starts its preview; each preview frame goes to
     * onGetYuvData with the preview size.
     */
    public void openCamera(int cameraId, DetectionCallback callback) {
        executor.submit(() -> {
            try {
                camera = Camera.open(cameraId);
                // The preview goes to an offscreen SurfaceTexture, whose frame-available events go
                // to onSurfaceTextureUpdated.
                SurfaceTexture texture = new SurfaceTexture(0);
                texture.setOnFrameAvailableListener(callback::onSurfaceTextureUpdated);
                camera.setPreviewTexture(texture);
                camera.setPreviewCallback((data, previewCamera) ->
                        callback.onGetYuvData(data, previewCamera.getParameters().getPreviewSize()));
                camera.startPreview();
                callback.onCameraOpenSucceed();
            } catch (Exception e) {
                // Frees a camera that opened but then failed in a later step, before the failure
                // is reported.
                release();
                callback.onCameraOpenFailed(e);
            }
        });
    }

    public void release() {
        Camera opened = camera;
        // The field is cleared before releasing, so a second call finds null and does nothing.
        camera = null;
        if (opened != null) {
            opened.setPreviewCallback(null);
            opened.stopPreview();
            opened.release();
        }
    }
}

/*
 * Gets the camera's outcome: whether the open failed or succeeded, each preview frame's bytes with
 * their size, and each new texture frame.
 */
package capture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * What the camera tells its listener.
 */
public interface DetectionCallback {
    void onCameraOpenFailed(Exception exception);

    void onCameraOpenSucceed();

    void onGetYuvData(byte[] data, Camera.Size previewSize);

    void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
}

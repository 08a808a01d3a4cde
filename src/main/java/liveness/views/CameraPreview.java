/*
 * A CameraController that adds three public fields for the listener: frame count, camera id and
 * display orientation, all zero at start.
 */
package liveness.views;

import android.content.Context;

import capture.CameraController;

/**
 * The camera's view in the liveness layout, with what the listener counts and works out.
 */
public final class CameraPreview extends CameraController {
    public int frameCount;
    public int cameraId;
    public int displayOrientation;

    public CameraPreview(Context context) {
        super(context);
    }
}

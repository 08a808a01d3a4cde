/*
 * start and each frame post their callback pairs as one main-thread task; onError reports
 * DETECTING only after onCameraReady, else INIT.
 */
package core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import status.DetectionError;
import status.DetectionState;

/**
 * Stand-in for the face detection engine, which can't be had here. It keeps what it is given and
 * tells its listener, on the main thread, what the engine would: init start and complete on start,
 * failure on an error, upload start and complete on a frame.
 */
public final class FaceDetector {
    private final LivenessListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean cameraReady;
    public volatile Exception error;
    public volatile int frameOrientation;
    public volatile byte[] frame;
    public volatile Camera.Size previewSize;

    public FaceDetector(LivenessListener listener) {
        this.listener = listener;
    }

    public void start() {
        mainHandler.post(() -> {
            listener.onDetectorInitStart();
            listener.onDetectorInitComplete(true, null, null);
        });
    }

    public void onCameraReady() {
        cameraReady = true;
    }

    public void onError(Exception exception) {
        error = exception;
        DetectionState state = cameraReady ? DetectionState.DETECTING : DetectionState.INIT;
        mainHandler.post(() -> listener.onDetectionFailed(DetectionError.CAMERA_ERROR, state));
    }

    public void onFrame(int orientation, byte[] data, Camera.Size size) {
        frameOrientation = orientation;
        frame = data;
        previewSize = size;
        mainHandler.post(() -> {
            listener.onUploadFaceDataStart();
            listener.onUploadFaceDataComplete();
        });
    }
}

/*
 * The two-way contract between the detector and the liveness screen. It carries detector events
 * (failures, frame states, countdowns, init and upload progress, stage changes) and requests
 * (start or restart the camera, show a tip, mark a face as detected, pass face info).
 */
package core;

import status.DetectionError;
import status.DetectionState;
import status.FrameState;

/**
 * What the detector tells the screen, and what the screen asks of the camera and the overlay.
 */
public interface LivenessListener {
    void onDetectionFailed(DetectionError error, DetectionState state);

    void onDetectionFrameStateChanged(DetectionState state, FrameState frameState);

    void onActionRemainingTimeChanged(long millis);

    void onDetectorInitComplete(boolean success, String code, String message);

    void onDetectorInitStart();

    void onUploadFaceDataComplete();

    void onUploadFaceDataStart();

    void onLivenessStageChanged(DetectionState state);

    void onStageChanged(FaceStage previous, FaceStage current);

    void startCamera();

    void restartPreview();

    void showTip(String tip);

    void setFaceDetected(boolean detected);

    void onFaceInfo(String faceInfo);
}

/*
 * The face stages: detection, distant capture and near capture.
 */
package core;

public enum FaceStage {
    FACE_DETECTION,
    DISTANT_FACE_CAPTURE,
    NEAR_FACE_CAPTURE
}

/*
 * Reasons a detection can fail; the name is passed on as the result code.
 */
package status;

public enum DetectionError {
    CAMERA_ERROR,
    FACE_MISSING,
    TIMEOUT,
    NETWORK_ERROR
}

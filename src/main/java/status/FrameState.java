/*
 * Face framing states; the activity shows the state's name as its tip.
 */
package status;

public enum FrameState {
    NO_FACE,
    FACE_TOO_FAR,
    FACE_TOO_CLOSE,
    FACE_OK
}

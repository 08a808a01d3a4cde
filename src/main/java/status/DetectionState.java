/*
 * Stages of a detection run; on failure, the name becomes the result message.
 */
package status;

public enum DetectionState {
    INIT,
    DETECTING,
    UPLOADING,
    DONE
}

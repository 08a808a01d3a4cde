/*
 * A static holder. lookup returns its argument unchanged, and the mode is process-wide and reads
 * null until setMode runs.
 */
package liveness;

/**
 * Looks up the liveness texts and holds the liveness mode that the app sets.
 */
public final class LivenessStrings {
    private static String mode;

    private LivenessStrings() {}

    // The arguments stay as written in the code, so the text is the argument itself.
    public static String lookup(String text) {
        return text;
    }

    public static String getMode() {
        return mode;
    }

    public static void setMode(String livenessMode) {
        mode = livenessMode;
    }
}

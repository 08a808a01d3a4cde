/*
 * Wraps one frame object in a final field.
 */
package frames;

public final class FrameRef {
    public final Object frame;

    public FrameRef(Object frame) {
        this.frame = frame;
    }
}

package frames;

public final class FrameRef {
    public final int type;
    public final Object frame;

    public FrameRef(int type, Object frame) {
        this.type = type;
        this.frame = frame;
    }
}

/*
 * Builds a camera_frame event that is never marked for upload. Its frame count is copied at
 * construction, so later frames don't change it.
 */
package tracking;

import events.EventData;
import events.EventSupplier;

import java.util.HashMap;

import liveness.views.CameraPreview;
import liveness.views.LivenessViewListener;

/**
 * A camera frame event, with the frame count at the time it was made.
 */
public final class EventRunnable implements EventSupplier {
    public final LivenessViewListener listener;
    public final int frameCount;

    public EventRunnable(LivenessViewListener listener) {
        this.listener = listener;
        // Casts listener.view to CameraPreview; any other view type throws ClassCastException
        // here.
        this.frameCount = ((CameraPreview) listener.view).frameCount;
    }

    @Override
    public EventData buildEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("frame_count", frameCount);
        EventData data = new EventData();
        data.name = "camera_frame";
        data.params = params;
        data.needUpload = false;
        return data;
    }
}

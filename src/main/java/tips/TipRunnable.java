/*
 * Removing the camera view changes the view hierarchy, which Android allows only on the main
 * thread. The tip then shows as a short Toast in the layout's context.
 */
package tips;

import android.widget.Toast;

import capture.CameraController;

import liveness.views.LivenessFrameLayout;

/**
 * Runs on the main thread: removes the camera's view from the layout and shows the tip.
 */
public final class TipRunnable implements Runnable {
    public final LivenessFrameLayout layout;
    public final CameraController camera;
    public final String tip;

    public TipRunnable(LivenessFrameLayout layout, CameraController camera, String tip) {
        this.layout = layout;
        this.camera = camera;
        this.tip = tip;
    }

    @Override
    public void run() {
        layout.removeView(camera);
        Toast.makeText(layout.getContext(), tip, Toast.LENGTH_SHORT).show();
    }
}

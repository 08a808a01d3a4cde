/*
 * Lookups for the android.hardware.Camera API: a camera id by facing, and the rotation that shows
 * the preview upright.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;

public final class CameraHelper {
    private CameraHelper() {}

    /**
     * The id of the first camera that faces that way, or -1 when there is none.
     */
    public static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * The clockwise rotation that shows the camera's picture upright on the activity's display.
     */
    public static int getDisplayOrientation(int cameraId, Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // For a front camera with orientation 270 on an unrotated display: (360 - 270 % 360) % 360
        // = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's picture is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera with orientation 90 on a display turned 90: (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }
}

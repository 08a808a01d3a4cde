/*
 * Connects detection callbacks, the camera and the face overlay for the liveness screen. One
 * instance pairs a LivenessFrameLayout view with a LivenessActivity target. Detection and upload
 * callbacks go to the activity, while stage, face-detected and face-info callbacks animate and
 * recolor the layout's FaceOverlayView. startCamera builds a CameraPreview and opens the camera
 * with a second instance that pairs the preview with a FrameRef to the layout. The camera
 * callbacks of that instance feed frames and camera state to the detector held by the sound view,
 * and they send tips through dispatchTip. Each method casts view and target to the type its role
 * expects, so calling a method on the other pairing throws ClassCastException.
 */
package liveness.views;

import tracking.EventRunnable;

import liveness.LivenessStrings;

import aai.liveness.activity.LivenessActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import camera.CameraHelper;

import core.FaceDetector;
import core.LivenessListener;
import core.FaceStage;
import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessViewListener implements LivenessListener, capture.DetectionCallback {
    public final Object target;
    public final View view;

    @Override
    public void onDetectionFailed(status.DetectionError ec, status.DetectionState state) {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onDetectionFailed(ec, state);
    }

    @Override
    public void onDetectionFrameStateChanged(status.DetectionState state, status.FrameState frameState) {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.handleFrameStateChanged(state, frameState);
    }

    @Override
    public void onActionRemainingTimeChanged(long millis) {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onActionRemainingTimeChanged(millis);
    }

    @Override
    public void onDetectorInitComplete(boolean success, String code, String message) {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onDetectorInitComplete(success, code, message);
    }

    @Override
    public void onDetectorInitStart() {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onDetectorInitStart();
    }

    @Override
    public void onUploadFaceDataComplete() {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onUploadFaceDataComplete();
    }

    @Override
    public void onUploadFaceDataStart() {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.onUploadFaceDataStart();
    }

    @Override
    public void onLivenessStageChanged(status.DetectionState state) {
        LivenessActivity activity = (LivenessActivity) this.target;
        activity.handleLivenessStageChanged(state);
    }

    @Override
    public void onStageChanged(FaceStage previous, FaceStage current) {
        FaceOverlayView faceOverlayView = ((LivenessFrameLayout) this.view).ovalView;
        // Only the two capture stages count as progress; any other stage takes the normal oval
        // color and starts no animation.
        boolean showProgress = current == FaceStage.DISTANT_FACE_CAPTURE || current == FaceStage.NEAR_FACE_CAPTURE;
        // animating blocks a second animation while one is running; OvalAnimationEndListener
        // clears it when the set ends.
        if (showProgress && !faceOverlayView.animating) {
            faceOverlayView.animating = true;
            // ObjectAnimator calls the FaceOverlayView setter that matches each looked-up property
            // name, so those names and the overlay's setters must stay in step. This animator
            // moves from startAngle to startAngle plus 180.
            ObjectAnimator rotation = ObjectAnimator.ofInt(faceOverlayView, LivenessStrings.lookup("==QZsdmbBRnchR3cxxQZsdmcBRnchR3c"), new int[]{faceOverlayView.startAngle, faceOverlayView.startAngle + 180});
            ObjectAnimator sweep = ObjectAnimator.ofInt(faceOverlayView, LivenessStrings.lookup("==QZsdmbBVGcpd3cxxQZsdmcBVGcpd3c"), new int[]{0, 150});
            // fadeMode 0 runs 150 to 255 to 0, any other value runs 255 to 200 to 0; both end at
            // 0.
            ObjectAnimator alpha = faceOverlayView.fadeMode == 0
                    ? ObjectAnimator.ofInt(faceOverlayView, LivenessStrings.lookup("==QYoBHbBRnbl12ZlNVZulGbxxQYoBHcBRncl12ZlNVZulGc"), new int[]{150, 255, 0})
                    : ObjectAnimator.ofInt(faceOverlayView, LivenessStrings.lookup("==QYoBHbBRnbl12ZlNVZulGbxxQYoBHcBRncl12ZlNVZulGc"), new int[]{255, 200, 0});
            AnimatorSet animatorSet = new AnimatorSet();
            // The set's duration and interpolator apply to each of its three child animators, so
            // all three start and finish together.
            animatorSet.setDuration(1500L);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new OvalAnimationEndListener(faceOverlayView));
            animatorSet.playTogether(rotation, sweep, alpha);
            animatorSet.start();
        }
        // Set on every stage change, even when the animation was skipped because one was already
        // running.
        faceOverlayView.ovalPaint.setColor(showProgress ? faceOverlayView.ovalColor : faceOverlayView.ovalNormalColor);
        faceOverlayView.postInvalidate();
    }

    public LivenessViewListener(View view, Object target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void startCamera() {
        LivenessFrameLayout livenessFrameLayout = (LivenessFrameLayout) this.view;
        // getClass throws NullPointerException outside the try when the view is null, so that case
        // is not logged as a warning.
        livenessFrameLayout.getClass();
        try {
            Context context = livenessFrameLayout.getContext();
            CameraPreview cameraPreview = new CameraPreview(context);
            // frameCount restarts at 0 for every camera start, so onGetYuvData dispatches its tip
            // on the second frame of each session.
            cameraPreview.frameCount = 0;
            cameraPreview.cameraId = CameraHelper.findCameraId(0);
            if (context instanceof Activity) {
                // If the context is not an Activity, the preview keeps its default orientation.
                cameraPreview.displayOrientation = CameraHelper.getDisplayOrientation(cameraPreview.cameraId, (Activity) context);
            }
            livenessFrameLayout.cameraView = cameraPreview;
            // A 1 by 1 pixel size keeps the preview from taking visible room in the layout.
            livenessFrameLayout.cameraView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            livenessFrameLayout.addView(livenessFrameLayout.cameraView);
            // start() is called before openCamera. Every later use of the detector repeats this
            // null check.
            FaceDetector detector = livenessFrameLayout.soundView.getDetector();
            if (detector != null) {
                detector.start();
            }
            frames.FrameRef frameRef = new frames.FrameRef(livenessFrameLayout);
            // The camera callbacks go to a new listener whose view is the preview and whose target
            // is a FrameRef to this layout, which matches the casts in onGetYuvData and in the
            // camera-open callbacks.
            cameraPreview.openCamera(cameraPreview.cameraId, new LivenessViewListener(cameraPreview, frameRef));
        } catch (Exception exception) {
            Logger.getInstance().warning(exception);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void restartPreview() {
        if (TextUtils.isEmpty(LivenessStrings.getMode())) {
            return;
        }
        ((LivenessFrameLayout) this.view).getClass();
    }

    @Override
    public void onCameraOpenFailed(Exception exception) {
        LivenessFrameLayout lfl = (LivenessFrameLayout) ((frames.FrameRef) this.target).frame;
        FaceDetector faceDetector = lfl.soundView.getDetector();
        if (faceDetector != null) {
            faceDetector.onError(exception);
        }
        // If this runs before the second frame, it uses up the layout's cameraView, so the
        // second-frame tip in onGetYuvData is skipped.
        lfl.dispatchTip(LivenessStrings.lookup("=QWZslWYm9VZyVHdwF2YxQWZslWYm9VZyVHdwF2Y"));
    }

    @Override
    public void onCameraOpenSucceed() {
        LivenessFrameLayout lfl = (LivenessFrameLayout) ((frames.FrameRef) this.target).frame;
        FaceDetector faceDetector = lfl.soundView.getDetector();
        if (faceDetector != null) {
            faceDetector.onCameraReady();
        }
    }

    @Override
    public void onGetYuvData(byte[] data, Camera.Size previewSize) {
        CameraPreview cameraPreview = (CameraPreview) this.view;
        // Every frame is counted, tracked and handed to the detector; the second one also
        // dispatches the tip.
        cameraPreview.frameCount++;
        // A new EventRunnable is tracked for every frame, not only the first ones.
        Logger.getInstance().track(new EventRunnable(this));
        int displayOrientation = cameraPreview.displayOrientation;
        frames.FrameRef ref = (frames.FrameRef) this.target;
        LivenessFrameLayout frameLayout = (LivenessFrameLayout) ref.frame;
        if (cameraPreview.frameCount == 2) {
            frameLayout.dispatchTip(LivenessStrings.lookup("l52bk9VZyVHdwF2Yl52ck9VZyVHdwF2Y"));
        }
        FaceDetector detector = frameLayout.soundView.getDetector();
        if (detector != null) {
            // Frames still reach the detector after the tip is sent; they are dropped only when
            // there is no detector.
            detector.onFrame(displayOrientation, data, previewSize);
        }
    }

    @Override
    public void showTip(String tip) {
        ((LivenessFrameLayout) this.view).dispatchTip(tip);
    }

    @Override
    public void setFaceDetected(boolean detected) {
        String mode = LivenessStrings.getMode();
        // The overlay flag changes only when the current mode equals the looked-up constant; in
        // any other mode, including a null one, detected is ignored.
        if (LivenessStrings.lookup("Fx0QSl0QFx0QSl0Q").equals(mode)) {
            FaceOverlayView faceOverlayView = ((LivenessFrameLayout) this.view).ovalView;
            faceOverlayView.faceDetected = detected;
            faceOverlayView.postInvalidate();
        }
    }

    @Override
    public void onFaceInfo(String faceInfo) {
        FaceOverlayView faceOverlayView = ((LivenessFrameLayout) this.view).ovalView;
        if (faceInfo == null) {
            // A null faceInfo marks the face as lost. The coordinates go to -1, and the next valid
            // info is applied at once instead of animated.
            faceOverlayView.awaitingFaceInfo = true;
            faceOverlayView.faceSize = -1.0F;
            faceOverlayView.faceY = -1.0F;
            faceOverlayView.faceX = -1.0F;
        } else {
            try {
                JSONObject object = new JSONObject(faceInfo);
                // After a reset the values are assigned directly. If a key is missing, getDouble
                // throws before awaitingFaceInfo is cleared, so the fields set so far stay and the
                // next info takes this branch again.
                if (faceOverlayView.awaitingFaceInfo) {
                    faceOverlayView.faceX = (float) object.getDouble(LivenessStrings.lookup("=gXYNhVZzBXasxWZxgXYNhVZzBXcsxWZ"));
                    faceOverlayView.faceY = (float) object.getDouble(LivenessStrings.lookup("=4WaNhVZzBXasxWZx4WcNhVZzBXcsxWZ"));
                    faceOverlayView.faceSize = (float) object.getDouble(LivenessStrings.lookup("=gXYNlVZzBXasxWZxgXYNlVZzBXcsxWZ"));
                    faceOverlayView.awaitingFaceInfo = false;
                    faceOverlayView.postInvalidate();
                } else {
                    float faceX = (float) object.getDouble(LivenessStrings.lookup("=gXYNhVZzBXasxWZxgXYNhVZzBXcsxWZ"));
                    float faceY = (float) object.getDouble(LivenessStrings.lookup("=4WaNhVZzBXasxWZx4WcNhVZzBXcsxWZ"));
                    float faceSize = (float) object.getDouble(LivenessStrings.lookup("=gXYNlVZzBXasxWZxgXYNlVZzBXcsxWZ"));
                    // animate only when the vertical position moved noticeably
                    if (Math.abs(faceY - faceOverlayView.faceY) > 0.03) {
                        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(faceOverlayView, LivenessStrings.lookup("=4WaNhVZzBXasxWZx4WcNhVZzBXcsxWZ"), new float[]{faceOverlayView.faceY, faceY});
                        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(faceOverlayView, LivenessStrings.lookup("=gXYNhVZzBXasxWZxgXYNhVZzBXcsxWZ"), new float[]{faceOverlayView.faceX, faceX});
                        ObjectAnimator sizeAnimator = ObjectAnimator.ofFloat(faceOverlayView, LivenessStrings.lookup("=gXYNlVZzBXasxWZxgXYNlVZzBXcsxWZ"), new float[]{faceOverlayView.faceSize, faceSize});
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(300L);
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.playTogether(yAnimator, xAnimator, sizeAnimator);
                        animatorSet.start();
                    }
                    faceOverlayView.awaitingFaceInfo = false;
                }
            } catch (JSONException e) {
                // malformed face info is ignored
            }
        }
    }
}

/*
 * Hosts the liveness check. onCreate puts a tip line above a LivenessFrameLayout and connects that
 * layout to this activity through a LivenessViewListener. It then gives the layout's soundView a
 * FaceDetector and starts the camera. From there the listener calls the public methods here, which
 * set the tip text, hide or show the layout, play a sound, or end the activity through
 * finishWithResult.
 */
package aai.liveness.activity;

import aai.liveness.http.entity.ResultEntity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.FaceDetector;
import core.Logger;

import liveness.views.LivenessFrameLayout;
import liveness.views.LivenessViewListener;

import status.DetectionError;
import status.DetectionState;
import status.FrameState;

/**
 * The liveness screen: a tip line over the liveness layout, whose detector reports here. It
 * finishes with a ResultEntity under EXTRA_RESULT in its result Intent.
 */
public class LivenessActivity extends Activity {
    public static final String EXTRA_RESULT = "result";
    public TextView tipView;
    public LivenessFrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logger.init replaces any existing monitor and installs a crash handler on every call, so
        // it runs only while no monitor exists, which makes it once per process.
        if (Logger.getInstance() == null) {
            Logger.init(this);
        }
        tipView = new TextView(this);
        layout = new LivenessFrameLayout(this, null) {
        };
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tipView);
        // A height of 0 with weight 1 lets the layout take whatever height the tip line leaves.
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        LivenessViewListener listener = new LivenessViewListener(layout, this);
        layout.soundView.detector = new FaceDetector(listener);
        listener.startCamera();
    }

    public void onDetectionFailed(DetectionError error, DetectionState state) {
        // Ends the screen as cancelled, with the error's name as the code and the state's name as
        // the message.
        finishWithResult(false, error.name(), state.name());
    }

    public void handleFrameStateChanged(DetectionState state, FrameState frameState) {
        tipView.setText(frameState.name());
    }

    public void onActionRemainingTimeChanged(long millis) {
        // Shown in whole seconds, rounded down: 2500 ms shows 2 and 999 ms shows 0.
        tipView.setText(String.valueOf(millis / 1000));
    }

    public void onDetectorInitComplete(boolean success, String code, String message) {
        if (success) {
            layout.setVisibility(View.VISIBLE);
        } else {
            finishWithResult(false, code, message);
        }
    }

    public void onDetectorInitStart() {
        layout.setVisibility(View.INVISIBLE);
    }

    public void onUploadFaceDataComplete() {
        finishWithResult(true, null, null);
    }

    public void onUploadFaceDataStart() {
        // Nothing to show until the upload completes.
    }

    public void handleLivenessStageChanged(DetectionState state) {
        layout.playSound();
    }

    /**
     * Failure returns RESULT_CANCELED and success RESULT_OK. setResult comes before finish so that
     * the caller receives this Intent.
     */
    private void finishWithResult(boolean success, String code, String message) {
        ResultEntity result = new ResultEntity();
        result.success = success;
        result.code = code;
        result.message = message;
        setResult(success ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }
}

/*
 * Hosts the liveness screen as a white frame that holds a sound view under a face overlay and,
 * once LivenessViewListener.startCamera runs, a camera preview. startCamera sets cameraView.
 * dispatchTip then submits a tip task to that camera's executor and clears the field, so at most
 * one tip goes out per camera session. playSound builds a SoundPlayer on the sound view on first
 * use, matches its enabled flag to the view's play request, then plays soundRawId. The color
 * setters write overlay fields and paints, then call postInvalidate, so they may be called off the
 * UI thread.
 */
package liveness.views;

import tips.TipRunnable;

import tasks.TaskRunnable;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import core.Logger;

import flow.FlowCallback;

import playback.PlayerHandler;

import sound.SoundPlayer;

public abstract class LivenessFrameLayout extends FrameLayout {
    public final FaceOverlayView ovalView;
    public final SoundPlayerView soundView;
    /**
     * Null until startCamera assigns a preview, and null again once dispatchTip has used it.
     */
    public CameraPreview cameraView;
    /**
     * Raw resource id used by playSound; 0 means playSound does nothing.
     */
    public int soundRawId;

    public LivenessFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        this.soundView = new SoundPlayerView(context);
        // Added before the overlay, so FrameLayout draws the overlay on top of the sound view.
        addView(soundView);
        this.ovalView = new FaceOverlayView(context);
        addView(ovalView);
    }

    // hands the tip over to the camera's executor and detaches the camera view
    public final void dispatchTip(String tip) {
        try {
            capture.CameraController preview = this.cameraView;
            if (preview != null) {
                // Cleared before submitting, so a later call, such as the second-frame tip after a
                // camera-open failure tip, finds null and sends nothing.
                this.cameraView = null;
                TipRunnable runnable = new TipRunnable(this, preview, tip);
                preview.executor.submit(new TaskRunnable(preview, runnable));
            }
        } catch (Exception e) {
            // Exceptions are only logged; if one comes after the field was cleared, the camera
            // view stays detached.
            Logger.getInstance().warning(e);
        }
    }
    @Override
    public void setVisibility(int visibility) {
        this.soundView.setVisibility(visibility);
        this.ovalView.setVisibility(visibility);
        // The layout itself is always forced to VISIBLE and only the two children follow the
        // requested value, so the white background stays shown even for GONE.
        super.setVisibility(View.VISIBLE);
    }
    public void setSoundRawId(int id) {
        this.soundRawId = id;
    }

    public void setOnGetLivenessFlowCallback(FlowCallback callback) {
    }
    public void setSoundPlayEnable(boolean enable) {
        this.soundView.setSoundPlayEnable(enable);
    }
    public final void playSound() {
        int resId = this.soundRawId;
        if (resId != 0) {
            SoundPlayerView spv = this.soundView;
            // Built once on the first call and reused after that; its handler runs on the main
            // looper.
            if (spv.soundPlayer == null) {
                SoundPlayer sp = new SoundPlayer();
                sp.enabled = true;
                sp.context = spv.getContext();
                sp.mediaPlayer = new MediaPlayer();
                sp.handler = new PlayerHandler(sp, Looper.getMainLooper());
                spv.soundPlayer = sp;
            }
            SoundPlayer soundPlayer = spv.soundPlayer;
            boolean isPlayEnable = spv.playRequested;
            // enabled follows playRequested on every call. Turning it off drops queued handler
            // play messages and resets the MediaPlayer.
            soundPlayer.enabled = isPlayEnable;
            if (!isPlayEnable) {
                if (soundPlayer.handler != null) {
                    soundPlayer.handler.removeMessages(SoundPlayer.PLAY_MESSAGE);
                }
                if (soundPlayer.mediaPlayer != null) {
                    try {
                        soundPlayer.mediaPlayer.reset();
                    } catch (Exception e) {
                    }
                }
            }
            if (spv.playRequested) {
                spv.soundPlayer.play(resId, 1500L);
            }
        }
    }
    public void setMaskColor(int color) {
        ovalView.maskColor = color;
        ovalView.postInvalidate();
    }
    public void setOvalColor(int color) {
        ovalView.ovalColor = color;
        // Also recolors the ring. onStageChanged later resets ovalPaint to ovalColor or
        // ovalNormalColor by stage, so the oval shows this color only during capture stages.
        ovalView.ovalPaint.setColor(color);
        ovalView.ringPaint.setColor(color);
        ovalView.postInvalidate();
    }
    public void setOvalNormalColor(int color) {
        ovalView.ovalNormalColor = color;
        ovalView.ovalPaint.setColor(color);
        ovalView.postInvalidate();
    }
    public void setDashedEllipseColor(int color) {
        ovalView.dashedEllipseColor = color;
        ovalView.dashedPaint.setColor(color);
        ovalView.postInvalidate();
    }
}

/*
 * Carries sound and detector state for the layout: the player, a play-requested flag set through
 * setSoundPlayEnable, and the FaceDetector returned by getDetector.
 */
package liveness.views;

import android.content.Context;
import android.view.View;

import core.FaceDetector;

import sound.SoundPlayer;

/**
 * Holds the layout's sound player, whether sound is wanted, and the detector.
 */
public final class SoundPlayerView extends View {
    public SoundPlayer soundPlayer;
    public boolean playRequested;
    public FaceDetector detector;

    public SoundPlayerView(Context context) {
        super(context);
    }

    public FaceDetector getDetector() {
        return detector;
    }

    public void setSoundPlayEnable(boolean enable) {
        this.playRequested = enable;
    }
}

/*
 * Resets the overlay's animating flag when the oval animation set ends, letting
 * LivenessViewListener.onStageChanged start another progress animation on a later capture stage.
 */
package liveness.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class OvalAnimationEndListener extends AnimatorListenerAdapter {
    public final FaceOverlayView ovalView;
    public OvalAnimationEndListener(FaceOverlayView view) {
        this.ovalView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.ovalView.animating = false;
    }
}

/*
 * Adapts ValueAnimator update callbacks to AnimatorBase.FloatUpdateListener, passing on each
 * frame's animated value.
 */
package app.ui2;

import android.animation.ValueAnimator;

/**
 * AnimatorUpdateListener implementation.
 */
final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    final AnimatorBase.FloatUpdateListener listener;

    AnimatorUpdateForwarder(AnimatorBase.FloatUpdateListener updateListener) {
        this.listener = updateListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds because AnimatorController builds the animator with ofFloat, whose
        // animated values are Floats.
        this.listener.onFloatValue((Float) valueAnimator.getAnimatedValue());
    }

}

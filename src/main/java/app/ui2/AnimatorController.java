/*
 * Wraps a ValueAnimator that runs from start to end and hands each frame's float to the given
 * listener through AnimatorUpdateForwarder. cancel, isRunning, setDuration and start pass straight
 * to it. Set the duration before start; without it, ValueAnimator's default duration applies.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

/**
 * Animation controller.
 */
@TargetApi(11)
public final class AnimatorController extends AnimatorBase {
    ValueAnimator animator;

    public AnimatorController(float start, float end, FloatUpdateListener updateListener) {
        super();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        this.animator = valueAnimator;
        valueAnimator.addUpdateListener(new AnimatorUpdateForwarder(updateListener));
    }

    public final void cancel() {
        this.animator.cancel();
    }

    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    public final void setDuration(int milliseconds) {
        this.animator.setDuration(milliseconds);
    }

    public final void start() {
        this.animator.start();
    }

}

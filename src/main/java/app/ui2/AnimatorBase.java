package app.ui2;

/**
 * Base class for animation tasks.
 */
public abstract class AnimatorBase {

    /**
     * Package-private, so only classes in app.ui2 can extend it.
     */
    AnimatorBase() {
    }

    /**
     * Receives each animated value as it changes.
     */
    public interface FloatUpdateListener {
        void onFloatValue(float value);
    }

}

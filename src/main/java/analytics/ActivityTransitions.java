package analytics;

import android.app.Activity;

import com.fensabex.railways.pnr.R;

/**
 * The slide animation played when one screen opens the next.
 */
public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_animation_in, R.anim.activity_slide_animation_out);
    }
}

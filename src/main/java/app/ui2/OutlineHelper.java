/*
 * Installs a ConvexOutlineProvider on a view so that its outline follows the given drawable's
 * path.
 */
package app.ui2;

import android.view.View;

import drawable.SpinnerDrawable;

/**
 * Helper for animation outline.
 */
public final class OutlineHelper {

    public static void applyOutline(View view, SpinnerDrawable drawable) {
        view.setOutlineProvider(new ConvexOutlineProvider(drawable));
    }

}

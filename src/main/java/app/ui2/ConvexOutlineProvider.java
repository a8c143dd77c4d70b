/*
 * Gives a view an outline taken from a SpinnerDrawable's path.
 */
package app.ui2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import drawable.SpinnerDrawable;

/**
 * View outline for convex.
 */
final class ConvexOutlineProvider extends ViewOutlineProvider {
    final SpinnerDrawable pathProvider;

    ConvexOutlineProvider(SpinnerDrawable drawable) {
        super();
        this.pathProvider = drawable;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The drawable's path is read each time the view asks for its outline, not stored here,
        // and it must be convex, as setConvexPath requires.
        outline.setConvexPath(this.pathProvider.getPath());
    }

}

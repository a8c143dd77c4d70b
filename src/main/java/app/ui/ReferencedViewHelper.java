/*
 * Base for a ConstraintLayout helper view that can pass its own visibility and elevation on to the
 * views it references. When attached under a ConstraintLayout, it looks up each referenced id in
 * that parent. Depending on two private flags, it then sets each found view's visibility or raises
 * its translation Z. The visibility and elevation setters hand each change back to
 * ConstraintHelper's layout-feature pass.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewHelper extends androidx.constraintlayout.widget.ConstraintHelper {

    private boolean applyVisibility = false;
    private boolean applyElevation = false;

    protected ReferencedViewHelper() {
        super(null);
    }

    // a no-arg hook of the ConstraintHelper this was written against; constraintlayout 2.0.1 has none
    protected final void f() {
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                // Only the first mCount entries of mIds hold referenced ids. Ids with no matching
                // child in the parent are skipped.
                for (int i = 0; i < this.mCount; i++) {
                    View referencedView = constraintLayout.getViewById(this.mIds[i]);
                    if (referencedView != null) {
                        if (this.applyVisibility) {
                            referencedView.setVisibility(visibility);
                        }
                        if (this.applyElevation && elevation > 0.0f) {
                            // Adds to the current value rather than replacing it, so a referenced
                            // view at translation Z 2 under a helper with elevation 4 ends at 6.
                            referencedView.setTranslationZ(referencedView.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override // android.view.View
    public final void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override // android.view.View
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }
}

package app.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewHelper extends androidx.constraintlayout.widget.b_2 {

    private boolean applyVisibility = false;
    private boolean applyElevation = false;

    protected ReferencedViewHelper() {
        super(null);
    }

    @Override // androidx.constraintlayout.widget.b_2
    protected final void f() {
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Referenced views are updated only when the parent is a ConstraintLayout. Ids that
        // resolve to no view are skipped.
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                for (int i = 0; i < this.b; i++) {
                    View referencedView = constraintLayout.e(this.a[i]);
                    if (referencedView != null) {
                        if (this.applyVisibility) {
                            referencedView.setVisibility(visibility);
                        }
                        // Elevation is applied only when positive, and it is added to each view's
                        // existing translationZ rather than replacing it.
                        if (this.applyElevation && elevation > 0.0f) {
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
        d();
    }

    @Override // android.view.View
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        d();
    }
}

/*
 * Shows an IndicatorView in a separate window, added through WindowManager and lined up above an
 * anchor view. The private IndicatorContainer spans the display width and shifts the indicator to
 * a given center x. show adds the window and starts the opening animation, setPosition moves the
 * indicator, and reset starts the closing animation. When the drawable reports it is hidden, the
 * container notifies the listener and dismiss removes the window. The visible flag records whether
 * the window is added and guards each add and remove.
 */
package app.seekbar.indicator;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import drawable.SpinnerDrawable;

public final class PopupIndicator {

    private final WindowManager windowManager;
    private IndicatorContainer indicator;
    private SpinnerDrawable.AnimationListener listener;
    private boolean visible;
    /**
     * Anchor view's position in its window, filled by show and added to anchor-relative x values.
     */
    private int[] location = new int[2];

    Point point = new Point();

    public PopupIndicator(Context context, AttributeSet set, String string, int i, int i2) {
        this.windowManager = (WindowManager) context.getSystemService("window");
        this.indicator = new IndicatorContainer(context, set, string, i, i2);
    }

    public final void dismiss() {
        // Cleared before removal, so a second call does nothing.
        if (visible) {
            visible = false;
            try {
                this.windowManager.removeViewImmediate(this.indicator);
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public final void setPosition(int i) {
        if (visible) {
            this.indicator.setCenterX(i + this.location[0]);
        }
    }

    public final void show(View view, Rect rect) {
        // Already showing: only restart the opening animation, keeping the window and its
        // position.
        if (this.visible) {
            this.indicator.view.reset();
            return;
        }
        IBinder windowToken = view.getWindowToken();
        // getWindowToken gives null while the anchor is not attached, and then nothing is shown.
        if (windowToken != null) {
            // The width and height set here are replaced below by the display width and the
            // container's measured height.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = 8388659;
            layoutParams.width = -1;
            layoutParams.height = -1;
            layoutParams.format = -3;
            layoutParams.flags = ((layoutParams.flags & -426009) | 32768) | 8;
            layoutParams.flags |= 16;
            layoutParams.flags |= 512;
            layoutParams.type = 1000;
            layoutParams.token = windowToken;
            layoutParams.softInputMode = 3;
            layoutParams.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(hashCode()));
            layoutParams.gravity = 8388659;
            int bottom = rect.bottom;
            DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
            point.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(point.x, 1073741824);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(point.y, Integer.MIN_VALUE);
            this.indicator.measure(makeMeasureSpec, makeMeasureSpec2);
            int measuredHeight = this.indicator.getMeasuredHeight();
            int paddingBottom = this.indicator.view.getPaddingBottom();
            view.getLocationInWindow(this.location);
            layoutParams.x = 0;
            // Puts the window's bottom paddingBottom below rect.bottom: anchor y 500, rect.bottom
            // 40, height 120 and padding 16 give y 436, so the bottom edge is at 556.
            layoutParams.y = this.location[1] - measuredHeight + bottom + paddingBottom;
            layoutParams.width = point.x;
            layoutParams.height = measuredHeight;
            this.visible = true;
            int centerX = rect.centerX();
            // Set before addView so the first layout already uses it: rect center 100 with anchor
            // x 20 gives 120.
            this.indicator.setCenterX(centerX + this.location[0]);
            this.windowManager.addView(this.indicator, layoutParams);
            this.indicator.view.reset();
        }
    }

    public final void reset() {
        // Starts the closing animation only; the window is removed later, when the drawable calls
        // onHideRequested.
        this.indicator.view.hide();
    }

    public final void setListener(SpinnerDrawable.AnimationListener animationListener) {
        this.listener = animationListener;
    }

    public final void setText(CharSequence charSequence) {
        this.indicator.view.setLabelText(charSequence);
    }

    public final void refresh(String string) {
        // The window is removed first, so the re-measured bubble takes effect on the next show.
        dismiss();
        if (this.indicator != null) {
            this.indicator.view.updateLabel(string);
        }
    }

    private final class IndicatorContainer extends FrameLayout implements SpinnerDrawable.AnimationListener {
        /**
         * Window-relative center x, kept so onLayout puts the indicator back there after any
         * relayout.
         */
        private int x;
        IndicatorView view;

        public final void setCenterX(int i) {
            this.x = i;
            // Moves by the gap to the current left edge: center 120 with width 92 gives left 74,
            // so a view at 0 shifts 74 px.
            int left = i - (this.view.getMeasuredWidth() / 2);
            left -= this.view.getLeft();
            this.view.offsetLeftAndRight(left);
            if (!isHardwareAccelerated()) {
                invalidate();
            }
        }

        public IndicatorContainer(Context context, AttributeSet set, String str, int i, int i2) {
            super(context);
            this.view = new IndicatorView(context, set, str, i, i2);
            addView(this.view, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT));
        }

        public final void onHideRequested() {
            if (listener != null) {
                listener.onHideRequested();
            }
            // Removing the window here ends the hide sequence that reset started.
            dismiss();
        }

        public final void onShowRequested() {
            if (listener != null) {
                listener.onShowRequested();
            }
        }

        protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
            left = (this.x - (this.view.getMeasuredWidth() / 2));
            this.view.layout(left, 0, this.view.getMeasuredWidth() + left, this.view.getMeasuredHeight());
        }

        protected final void onMeasure(int i, int i2) {
            measureChildren(i, i2);
            // The width is the spec's size, the full display width when called from show; the
            // height is the indicator's.
            setMeasuredDimension(MeasureSpec.getSize(i), this.view.getMeasuredHeight());
        }
    }
}

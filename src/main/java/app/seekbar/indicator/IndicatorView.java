/*
 * Draws a value bubble: a SpinnerDrawable painted behind a single-line TextView label, both inside
 * a padded square whose side comes from the label's measured size. updateLabel sets that size, and
 * onMeasure and onLayout use it. reset starts the opening animation and hide the closing one. The
 * drawable reports back through the AnimationListener callbacks, which show the label and forward
 * each event to a parent that also listens.
 */
package app.seekbar.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.ui2.OutlineHelper;
import drawable.SpinnerDrawable;
import res.Styleables;
import com.fensabex.railways.pnr.R;

public final class IndicatorView extends ViewGroup implements SpinnerDrawable.AnimationListener {

    SpinnerDrawable progressDrawable;
    private TextView label;
    /**
     * Side of the square label area in pixels, changed only by updateLabel.
     */
    private int bubbleSize;
    /**
     * Extra pixels added to the measured height, from the constructor's last argument.
     */
    private int extraHeight;

    public IndicatorView(Context context, AttributeSet attrs, String max, int min, int minSize) {
        super(context, attrs, R.attr.drawerArrowStyle);
        setVisibility(View.VISIBLE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.indicatorAttrs, R.attr.drawerArrowStyle, R.style.DiscreteIndicatorStyle);

        // Four density-independent pixels. TEXT_PAD doubles it (16 px at density 2) for the label
        // padding, the view padding and the drawable inset.
        int spacing = (int) (4 * dm.density);

        int TEXT_PAD = spacing * 2;

        int textAppearance = typedArray.getResourceId(6, R.style.DiscreteIndicatorTextAppearance);

        label = new TextView(context);
        label.setPadding(TEXT_PAD, 0, TEXT_PAD, 0);
        label.setTextAppearance(context, textAppearance);
        label.setGravity(Gravity.CENTER);
        label.setText(max);
        label.setMaxLines(1);
        label.setSingleLine(true);
        label.setTextDirection(TEXT_DIRECTION_LOCALE);
        label.setVisibility(INVISIBLE);
        setPadding(TEXT_PAD, TEXT_PAD, TEXT_PAD, TEXT_PAD);

        // Sizes the bubble from the max text. Later setLabelText calls change only the text, so
        // this size holds until updateLabel runs again.
        updateLabel(max);
        this.extraHeight = minSize;

        ColorStateList fillColors = typedArray.getColorStateList(1);
        SpinnerDrawable spinnerDrawable = new SpinnerDrawable(fillColors, min);

        progressDrawable = spinnerDrawable;
        // With this callback the drawable's redraw requests reach this view, and verifyDrawable
        // accepts them.
        progressDrawable.setCallback(this);
        progressDrawable.setAnimationListener(this);
        progressDrawable.setInset(TEXT_PAD);

        ViewCompat.setElevation(this, typedArray.getDimension(2, dm.density * 8));

        OutlineHelper.applyOutline(this, progressDrawable);

        typedArray.recycle();
    }

    @Override
    public final void onHideRequested() {
        if (getParent() instanceof SpinnerDrawable.AnimationListener) {
            ((SpinnerDrawable.AnimationListener) getParent()).onHideRequested();
        }
    }

    @Override
    public final void onShowRequested() {
        label.setVisibility(VISIBLE);
        if (getParent() instanceof SpinnerDrawable.AnimationListener) {
            ((SpinnerDrawable.AnimationListener) getParent()).onShowRequested();
        }
    }

    public final void hide() {
        progressDrawable.stop();
        label.setVisibility(INVISIBLE);
        progressDrawable.animateClose();
    }

    public final void reset() {
        progressDrawable.stop();
        progressDrawable.animateOpen();
    }

    protected final boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    protected final void dispatchDraw(Canvas canvas) {
        // Drawn first so the label child paints on top of it.
        progressDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public final void updateLabel(String value) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The minus sign is added before measuring, so the bubble fits one more character than
        // value.
        label.setText("-" + value);

        int wSpec = MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.AT_MOST);
        int hSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST);
        label.measure(wSpec, hSpec);

        // A label measuring 60 by 40 px gives a square side of 60.
        bubbleSize = Math.max(label.getMeasuredWidth(), label.getMeasuredHeight());

        // Re-adding applies the new square layout params; removeView does nothing when the label
        // is not yet a child.
        removeView(label);
        addView(label, new FrameLayout.LayoutParams(bubbleSize, bubbleSize, Gravity.TOP | Gravity.LEFT));
    }

    public final void setLabelText(CharSequence s) {
        label.setText(s);
    }

    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
    }

    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressDrawable.stop();
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        label.layout(left, top, left + bubbleSize, top + bubbleSize);
        // The drawable fills the whole padded area, which is taller than the label square by the
        // extra measured height.
        progressDrawable.setBounds(left, top, right, bottom);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = bubbleSize + getPaddingLeft() + getPaddingRight();
        int h = bubbleSize + getPaddingTop() + getPaddingBottom();
        // extra room below the bubble, plus the requested extra height
        h = (int) (bubbleSize * 1.41F - bubbleSize) / 2 + h + extraHeight;
        setMeasuredDimension(w, h);
    }
}

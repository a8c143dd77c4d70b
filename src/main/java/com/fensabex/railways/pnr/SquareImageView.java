/*
 * Image view whose height always equals its measured width, so it is drawn square.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = getMeasuredWidth();
        // The width from the normal pass sets both sides; 200 px wide gives 200 by 200.
        setMeasuredDimension(i, i);
    }
}

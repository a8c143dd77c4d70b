/*
 * A ListView that measures itself tall enough for every row, leaving the scrolling to a
 * surrounding ScrollView.
 */
package com.fensabex.railways.pnr.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

// A ListView that takes the height of all its rows, for use inside a ScrollView.
public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large limit lets ListView measure all of its rows. The shift by two
        // keeps the size within the bits a MeasureSpec can hold.
        int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured height in the layout params so that later layouts keep the full
        // height. getLayoutParams is only non-null once the view has a parent.
        params.height = getMeasuredHeight();
    }
}

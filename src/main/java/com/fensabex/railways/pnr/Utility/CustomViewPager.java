/*
 * Extends ViewPager with a three-callback listener that reports page selection and the start and
 * end of scrolling. addOnPageChangeListener wraps the caller's listener in a
 * SimpleOnPageChangeListener and translates scroll-state changes into start and end calls.
 */
package com.fensabex.railways.pnr.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// A ViewPager whose listeners hear when a swipe starts and ends and which page got selected.
public class CustomViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrollStarted();

        void onPageScrollEnded();

        void onPageSelected(int position);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Refreshes the adapter if one is set; with no adapter it does nothing.
     */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Overloads rather than overrides the base method, because the argument is this class's own
     * interface. Each call registers a new wrapper, so adding the same listener twice reports
     * every event twice.
     */
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SCROLL_STATE_SETTLING reports nothing, so a fling gives one start when dragging
                // begins and one end when the pager comes to rest.
                if (state == SCROLL_STATE_DRAGGING) {
                    listener.onPageScrollStarted();
                } else if (state == SCROLL_STATE_IDLE) {
                    listener.onPageScrollEnded();
                }
            }
        });
    }
}

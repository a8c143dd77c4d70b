// Stand-in for alorma's timeline view (not served here): a plain view that keeps its timeline type and colours.
package com.alorma.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overrides no drawing, so only the background shows; the library's view paints its line and
 * indicator from these settings.
 */
public class RoundTimelineView extends View {
    public static final int TYPE_START = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_END = 3;
    public static final int TYPE_HIDDEN = 4;

    private int timelineType = TYPE_MIDDLE;
    private int lineColor = 0xff9e9e9e;
    private int indicatorColor = 0xff3f51b5;

    public RoundTimelineView(Context context) {
        super(context);
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }

    public int getTimelineType() {
        return timelineType;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }
}

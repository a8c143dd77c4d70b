// Stand-in for the AVLoadingIndicatorView library (not served here): a plain view; show()/hide() switch its visibility.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private String indicatorName = "BallPulseIndicator";
    private int indicatorColor = 0xffffffff;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows at once with no fade, unlike the library, which animates the view in.
     */
    public void smoothToShow() {
        show();
    }

    public void smoothToHide() {
        hide();
    }

    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName;
    }

    public String getIndicator() {
        return indicatorName;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }
}

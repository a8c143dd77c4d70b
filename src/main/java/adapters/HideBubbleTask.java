/*
 * Hides a given bubble layout when run; showBubble in ExpandableStationAdapter posts it with a
 * four-second delay.
 */
package adapters;

import android.view.View;

import com.daasuu.bl.BubbleLayout;

final class HideBubbleTask implements Runnable {
    private final BubbleLayout bubble;

    HideBubbleTask(BubbleLayout textBubble) {
        this.bubble = textBubble;
    }

    @Override
    public final void run() {
        this.bubble.setVisibility(View.GONE);
    }
}

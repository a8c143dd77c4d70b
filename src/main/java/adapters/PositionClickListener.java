/*
 * Click handler that holds one row position and, when clicked, passes it to the adapter's current
 * listener, if one has been set.
 */
package adapters;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
    private final TrainListAdapter adapter;
    private final int position;

    PositionClickListener(TrainListAdapter trainListAdapter, int position) {
        this.adapter = trainListAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // clickListener is read at click time, so a listener set after binding is still used.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(position);
        }
    }
}

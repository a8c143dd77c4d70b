/*
 * Handles a tap on one date row. If the adapter has a listener, it makes this row selected,
 * refreshes the list and reports the position; without a listener the tap changes nothing.
 */
package analytics;

import android.view.View;

final class DateClickListener implements View.OnClickListener {
        DateClickListener(DateAdapter dateAdapter, int position) {
            adapter = dateAdapter;
            this.position = position;
        }

        DateAdapter adapter;
        int position;

        public final void onClick(View view) {
            if (adapter.listener != null) {
                int oldPosition = adapter.selectedPosition;
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                adapter.listener.onItemSelected(position);
                adapter.notifyItemChanged(oldPosition);
            }
        }
    }

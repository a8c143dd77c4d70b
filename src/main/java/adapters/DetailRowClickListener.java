/*
 * Click handler built for each bound detail row; on click it passes the position captured at bind
 * time to the adapter's current DetailRowListener, and does nothing when no listener is set.
 */
package adapters;

import android.view.View;

final class DetailRowClickListener implements View.OnClickListener {
    final DetailListAdapter adapter;
    final int position;

    DetailRowClickListener(DetailListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onRowSelected(position);
        }
    }
}

/*
 * Click handler built for each bound text row; on click it passes the position captured at bind
 * time to the adapter's current TextRowListener, and does nothing when none is set.
 */
package adapters;

import android.view.View;

final class TextRowClickListener implements View.OnClickListener {
    final TextListAdapter adapter;
    final int position;

    TextRowClickListener(TextListAdapter adapter, int position) {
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
